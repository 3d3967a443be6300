/*
 * Stand-in helper shared by the sign-in stand-ins (Google, Firebase, Facebook, Kakao, Naver); no SDK has it.
 * The signed-in account is the one the run supplies in the Java system properties signin.account.id,
 * signin.account.name, signin.account.email and signin.account.photo (a photo URL). Without an id nobody is
 * signed in. A sign-out clears them.
 */
package standin;

public final class SignInAccount {
    private static final String[] KEYS = {"signin.account.id", "signin.account.name", "signin.account.email", "signin.account.photo"};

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

    /** The run's account, or null when none is supplied. */
    public static SignInAccount current() {
        String id = System.getProperty(KEYS[0]);
        return id == null ? null : new SignInAccount(id, System.getProperty(KEYS[1]), System.getProperty(KEYS[2]), System.getProperty(KEYS[3]));
    }

    public static void clear() {
        for (String key : KEYS) {
            System.clearProperty(key);
        }
    }
}
