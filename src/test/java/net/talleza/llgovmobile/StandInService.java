package net.talleza.llgovmobile;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Starts the stand-in city service (stubs/cityservice) once per JVM, unless it already answers,
 * and stops it when the JVM ends. What it prints goes to target/cityservice.log.
 */
final class StandInService
{
	static final File LOG = new File("target/cityservice.log");

	static synchronized void start() throws Exception
	{
		if (answers())
			return;
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		final Process p = new ProcessBuilder(java, "stubs/cityservice/CityService.java")
				.redirectErrorStream(true).redirectOutput(LOG).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		for (int i = 0; i < 300 && !answers(); i++)
		{
			if (!p.isAlive())
				throw new IllegalStateException("the stand-in city service stopped: " + log());
			Thread.sleep(100);
		}
	}

	static boolean answers()
	{
		try (Socket s = new Socket())
		{
			s.connect(new InetSocketAddress("127.0.0.1", 80), 500);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** All that the service has printed so far. */
	static String log() throws IOException
	{
		return new String(Files.readAllBytes(LOG.toPath()), "UTF-8");
	}
}
