/*
 * Holds the shared setup for the Robolectric tests. StandInService starts once per test class, and
 * activities are built through setup so they come back resumed. Helpers read back what the app did
 * through Robolectric shadows: the next started intent, the latest toast or alert, and the
 * session. Network failure is simulated by swapping the JVM's default ProxySelector. The app's own
 * HTTP calls then reach either a socket that hangs up or a server that answers every request with
 * an empty SOAP result.
 */
package net.talleza.llgovmobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric with the stand-in city service running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport
{
	interface Job
	{
		void run() throws Exception;
	}

	@BeforeClass
	public static void startService() throws Exception
	{
		StandInService.start();
	}

	static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	static Intent intent(Class<?> screen)
	{
		return new Intent(app(), screen);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent)
	{
		// setup runs create, start, postCreate, resume and visible, so onCreate has run and the
		// views exist when the activity is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> screen)
	{
		return start(screen, intent(screen));
	}

	static void idle()
	{
		// Runs the tasks already due on the paused main looper; delayed ones wait until the clock
		// is advanced.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done holds, while background threads work. */
	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Up to 300 rounds with a 50 ms sleep give background threads about 15 seconds before the
		// test fails.
		for (int i = 0; i < 300; i++)
		{
			idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	static void type(Activity a, int id, String text)
	{
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id)
	{
		a.findViewById(id).performClick();
		idle();
	}

	static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent nextStarted()
	{
		return shadowOf(app()).getNextStartedActivity();
	}

	static String nextScreen()
	{
		Intent next = nextStarted();
		// Null when no screen has been started since the last read, which tests use to prove that
		// nothing opened.
		return next == null ? null : next.getComponent().getClassName();
	}

	static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	static AlertDialog alert()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String alertMessage()
	{
		AlertDialog alert = alert();
		return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
	}

	static void offline()
	{
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static SessionManager session()
	{
		return new SessionManager(app());
	}

	static String unique(String name)
	{
		// Appending System.nanoTime makes the names differ between calls, so accounts made by
		// earlier tests stay out of the way.
		return name + System.nanoTime();
	}

	/** Registers an account with the service through the app's own call. */
	static Registration register(String user, String email)
	{
		Registration r = new Registration(user, email);
		new RegistrationServices(r).createRegistration();
		return r;
	}

	/** Runs job while every HTTP connection reaches a server that hangs up at once. */
	static void withServiceDown(Job job) throws Exception
	{
		// Port 0 takes any free port on the loopback address. Try-with-resources closes the socket
		// when the job ends, which makes accept throw and stops the thread below.
		try (final ServerSocket dead = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
		{
			new Thread(() -> {
				try
				{
					while (true)
						dead.accept().close();
				}
				catch (IOException e)
				{
					// closed at the end of the job
				}
			}).start();
			throughProxy(new InetSocketAddress(dead.getInetAddress(), dead.getLocalPort()), job);
		}
	}

	/** Runs job while every SOAP call is answered with an empty result, which holds no value. */
	static void withEmptyServiceAnswers(Job job) throws Exception
	{
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			byte[] body = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<Response><Result /></Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		empty.start();
		try
		{
			throughProxy(empty.getAddress(), job);
		}
		finally
		{
			empty.stop(0);
		}
	}

	/** Runs job while every HTTP connection goes to proxy. */
	static void throughProxy(InetSocketAddress proxy, Job job) throws Exception
	{
		ProxySelector before = ProxySelector.getDefault();
		try
		{
			// ProxySelector.of sends every URL to this address. The finally block restores the
			// earlier selector even when the job throws, so later tests get it back.
			ProxySelector.setDefault(ProxySelector.of(proxy));
			job.run();
		}
		finally
		{
			ProxySelector.setDefault(before);
		}
	}
}
