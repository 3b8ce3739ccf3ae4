package net.talleza.llgovmobile;

/**
 * The Interface Activity Constants for each of the main activities in the app. 
 */
public interface ActivityConstants
{
	/** Activity CAC*/
	public static final String
	ACTIVITY_CAC = "cac";
	
	/** Activity main*/
	public static final String
	ACTIVITY_MAIN = "main";
	
	/** Activity signup*/
	public static final String
	ACTIVITY_SIGNUP = "up";
	
	/** Activity splash*/
	public static final String
	ACTIVITY_SPLASH = "splash";
	
	/** Activity signin*/
	public static final String
	ACTIVITY_SIGNIN = "in";
}
