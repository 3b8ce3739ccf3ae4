/*
 * Drives the sign-up, login, recovery and session screens under Robolectric against
 * StandInService. It checks which screen opens next, the toast shown, what SessionManager keeps,
 * and the verdicts that Registration and RegistrationServices give. User names come from unique,
 * so each test works on fresh accounts. When a test needs an account to exist beforehand, register
 * creates it through the app's own service call.
 */
package net.talleza.llgovmobile;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;

/** Sign up, log in, recover, the session and the registration calls. */
public class AccountTest extends AppTestSupport
{
	/**
	 * Fills in and submits the sign-up form opened with the given CALLER. Because click idles the
	 * main looper, the resulting toast or started screen can be checked straight after.
	 */
	static SignupActivity signUp(String caller, String user, String email)
	{
		SignupActivity a = start(SignupActivity.class, intent(SignupActivity.class).putExtra("CALLER", caller));
		type(a, R.id.etxtUserSignup, user);
		type(a, R.id.etxtEmailSignup, email);
		click(a, R.id.btnSignUpSubmit);
		return a;
	}

	static LoginActivity logIn(String caller, String user, String email)
	{
		LoginActivity a = start(LoginActivity.class, intent(LoginActivity.class).putExtra("CALLER", caller));
		type(a, R.id.etxtUser, user);
		type(a, R.id.etxtEmail, email);
		click(a, R.id.btnLogin);
		return a;
	}

	@Test
	public void acceptedSignUpCreatesTheSessionAndOpensMain()
	{
		String user = unique("ann");
		signUp("main", user, user + "@example.org");
		// nextScreen takes the next started intent off the queue, so each call sees only screens
		// started since the last read.
		assertEquals(Main.class.getName(), nextScreen());
		assertTrue(session().isLoggedIn());
		assertEquals(user, session().getUser());
		assertTrue(new Registration(user, user + "@example.org").verifyExisting());
	}

	@Test
	public void refusedOrEmptySignUpShowsWhy()
	{
		String user = unique("bob");
		assertTrue(register(user, user + "@example.org").getisValid());
		signUp("main", user, "other" + user + "@example.org");
		assertEquals("Registration is not valid: The user name " + user + " is already registered.", toast());
		signUp("main", "", "x@example.org");
		assertEquals("Email and username required to sign up.", toast());
		assertNull(nextScreen());
		assertFalse(session().isLoggedIn());
	}

	@Test
	public void failingServiceIsToldAndVerifiesNoOne() throws Exception
	{
		String user = unique("hal");
		// Inside withServiceDown, each HTTP connection meets a socket that closes at once. The
		// toast then carries the Java exception's class and message, and verifyExisting must
		// answer false.
		withServiceDown(() -> {
			signUp("main", user, user + "@example.org");
			assertTrue(toast(), toast().matches("Registration is not valid: java\\..*Exception: .+"));
			assertFalse(new Registration(user, user + "@example.org").verifyExisting());
		});
		assertNull(nextScreen());
	}

	@Test
	public void signUpBackReturnsToTheCaller()
	{
		// callers and screens are paired by index: "cac" goes back to CacActivity, "splash" to
		// SplashActivity, and both "main" and "in" to Main.
		String[] callers = { "cac", "splash", "main", "in" };
		Class<?>[] screens = { CacActivity.class, SplashActivity.class, Main.class, Main.class };
		for (int i = 0; i < callers.length; i++)
		{
			start(SignupActivity.class, intent(SignupActivity.class).putExtra("CALLER", callers[i])).onBackPressed();
			assertEquals(screens[i].getName(), nextScreen());
		}
	}

	@Test
	public void validLoginCreatesTheSessionAndOpensTheCallersScreen()
	{
		String user = unique("cy");
		register(user, user + "@example.org");
		// The pairing is the same as in the Back test, with "up" also expected to open Main. The
		// four logins leave one session, whose email is checked after the loop.
		String[] callers = { "cac", "splash", "main", "up" };
		Class<?>[] screens = { CacActivity.class, SplashActivity.class, Main.class, Main.class };
		for (int i = 0; i < callers.length; i++)
		{
			logIn(callers[i], user, user + "@example.org");
			assertEquals(screens[i].getName(), nextScreen());
		}
		assertTrue(session().isLoggedIn());
		assertEquals(user + "@example.org", session().getEmail());
	}

	@Test
	public void refusedOrEmptyLoginShowsWhy()
	{
		String user = unique("dee");
		register(user, user + "@example.org");
		logIn("main", user, "wrong" + user + "@example.org");
		assertEquals("Login fail. The email does not match the account " + user + ".", toast());
		// A blank email of one space is expected to be reported as missing information, not as a
		// mismatch.
		logIn("main", user, " ");
		assertEquals("Login fail.  Informaton missing.", toast());
		assertNull(nextScreen());
		assertFalse(session().isLoggedIn());
	}

	@Test
	public void forgotUsernameOpensRecover()
	{
		LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class).putExtra("CALLER", "main"));
		assertEquals("Forgot Username?", text(login, R.id.txtForgotUser));
		click(login, R.id.txtForgotUser);
		assertEquals(RecoverActivity.class.getName(), nextScreen());
	}

	@Test
	public void recoverSendsTheUserNameToAStoredEmail() throws Exception
	{
		String user = unique("eve");
		register(user, user + "@example.org");
		RecoverActivity a = start(RecoverActivity.class);
		type(a, R.id.etxtRecoverEmail, user + "@example.org");
		click(a, R.id.btnRecover);
		assertEquals("Your user name was sent to " + user + "@example.org.", toast());
		// StandInService.log is expected to hold the mail it was asked to send, so the recovered
		// name is checked without any mail server.
		assertTrue(StandInService.log().contains("Mail to " + user + "@example.org: Your user name is " + user + "."));
	}

	@Test
	public void recoverRefusesAnUnknownOrEmptyEmail()
	{
		RecoverActivity a = start(RecoverActivity.class);
		type(a, R.id.etxtRecoverEmail, "nobody@example.org");
		click(a, R.id.btnRecover);
		assertEquals("No account uses nobody@example.org.", toast());
		type(a, R.id.etxtRecoverEmail, "");
		click(a, R.id.btnRecover);
		assertEquals("Please enter an email address.", toast());
	}

	@Test
	public void sessionKeepsTheUserAndRemoveUserLeadsBackThroughLogin()
	{
		String user = unique("fay");
		register(user, user + "@example.org");
		SessionManager session = session();
		session.createLogin(user, user + "@example.org");
		// Skipped and saved calendar events are set too, so the checks after removeUser show it
		// clears all three, not only the login.
		session.setIsSkipped(true);
		session.saveCalEvents("11083,11090");
		assertEquals(user, session().getUserDetails().get(SessionManager.KEY_NAME));
		assertEquals(user + "@example.org", session().getUserDetails().get(SessionManager.KEY_EMAIL));
		assertEquals("11083,11090", session().getCalEvents());
		assertTrue(session().isSkipped());

		session.removeUser();
		assertFalse(session().isLoggedIn());
		assertFalse(session().isSkipped());
		assertNull(session().getCalEvents());
		// removeUser is expected to start LoginActivity. That same intent then opens the login
		// screen, and logging in from it leads to Main.
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity a = start(LoginActivity.class, login);
		type(a, R.id.etxtUser, user);
		type(a, R.id.etxtEmail, user + "@example.org");
		click(a, R.id.btnLogin);
		assertEquals(Main.class.getName(), nextScreen());
	}

	@Test
	public void registrationCallsGiveTheServicesVerdict()
	{
		String user = unique("gus");
		Registration created = register(user, user + "@example.org");
		assertTrue(created.getisValid());
		assertEquals("Welcome, " + user + "! Your account is registered.", created.getMsg());

		Registration again = register("other" + user, user + "@example.org");
		assertFalse(again.getisValid());
		assertEquals("The email " + user + "@example.org is already registered.", again.getMsg());

		Registration login = new Registration(user, user + "@example.org");
		// verifyRegistration sets isValid on the Registration it was built with. verifyExisting
		// returns the verdict and leaves a message for a refused name.
		new RegistrationServices(login).verifyRegistration();
		assertTrue(login.getisValid());
		Registration unknown = new Registration("no" + user, user + "@example.org");
		assertFalse(unknown.verifyExisting());
		assertEquals("No account with the user name no" + user + ".", unknown.getMsg());
	}
}
