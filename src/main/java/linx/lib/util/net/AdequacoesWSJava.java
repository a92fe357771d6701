package linx.lib.util.net;

/**
 * Whether the DMS web service in use is the Java one. LoginActivity sets it from the DMS chosen in
 * the settings.
 */
public class AdequacoesWSJava {

	private static boolean wsJava;

	public static void setWsJava(boolean wsJava) {
		AdequacoesWSJava.wsJava = wsJava;
	}
}
