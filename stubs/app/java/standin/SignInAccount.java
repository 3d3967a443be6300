/*
 * Stand-in helper shared by the sign-in stand-ins (Google, Firebase, Facebook, Kakao, Naver); no SDK has it.
 * The signed-in account is the one the run supplies in the Java system properties signin.account.id,
 * signin.account.name, signin.account.email and signin.account.photo (a photo URL). Without an id nobody is
 * signed in. Each provider holds its own session of it: a provider's sign-out ends that session only
 * (signin.signedout.<provider>), and its login starts it again.
 */
package standin;

public final class SignInAccount {
    private static final String[] KEYS = {"signin.account.id", "signin.account.name", "signin.account.email", "signin.account.photo"};
    private static final String SIGNED_OUT = "signin.signedout.";

    public final String id;
    public final String name;
    public final String email;
    public final String photo;

    public SignInAccount(String id, String name, String email, String photo) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.photo = photo;
    }

    /** The run's account as the provider's session holds it, or null when none is supplied or it signed out. */
    public static SignInAccount current(String provider) {
        String id = System.getProperty(KEYS[0]);
        if (id == null || System.getProperty(SIGNED_OUT + provider) != null) {
            return null;
        }
        return new SignInAccount(id, System.getProperty(KEYS[1]), System.getProperty(KEYS[2]), System.getProperty(KEYS[3]));
    }

    /** A provider's own login starts its session again. */
    public static void signIn(String provider) {
        System.clearProperty(SIGNED_OUT + provider);
    }

    public static void signOut(String provider) {
        System.setProperty(SIGNED_OUT + provider, "true");
    }
}
