package androidx.fragment;

public final class R {

    public static final class id {
        public static final int a = 0x7f090135;
        public static final int b = 0x7f0902f1;
        public static final int c = 0x7f0903cf;
    }

    public static final class anim {
    }

    public static final class animator {
        public static final int a = 0x7f020003;
        public static final int b = 0x7f020004;
        public static final int c = 0x7f020005;
        public static final int d = 0x7f020006;
        public static final int e = 0x7f020007;
        public static final int f = 0x7f020008;
    }

    public static final class styleable {
        public static final int[] a = { 0x1010003, 0x10100d0, 0x10100d1 };
        public static final int b = 0x00000000;
        public static final int c = 0x00000001;
        public static final int d = 0x00000002;

        public static final int[] e = { 0x1010003, 0x10100d1 };
        public static final int f = 0x00000000;
        public static final int g = 0x00000001;
    }
}
