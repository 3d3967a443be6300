package androidx.browser;

public final class R {

    public static final class id {
        public static final int a = 0x7f09006d;
        public static final int b = 0x7f09006e;
    }

    public static final class xml {
    }

    public static final class color {
    }

    public static final class dimen {
        public static final int a = 0x7f070056;
        public static final int b = 0x7f070057;
    }

    public static final class layout {
        public static final int a = 0x7f0c002a;
    }

    public static final class string {
        public static final int a = 0x7f120099;
    }
}
