package androidx.navigation.common;

public final class R {

    public static final class attr {
    }

    public static final class styleable {
        public static final int A = 0x00000002;

        public static final int[] a = {
                0x10100d0, 0x7f04019f, 0x7f0401d6, 0x7f0401e1,
                0x7f04029c, 0x7f0403b3, 0x7f0403b4, 0x7f0403b5,
                0x7f0403b6, 0x7f0403b7, 0x7f0403d9
        };

        public static final int b = 0x00000000;

        public static final int c = 0x00000001;

        public static final int d = 0x00000002;

        public static final int e = 0x00000003;

        public static final int f = 0x00000004;

        public static final int g = 0x00000005;

        public static final int h = 0x00000006;

        public static final int i = 0x00000007;

        public static final int j = 0x00000008;

        public static final int k = 0x00000009;

        public static final int l = 0x0000000a;

        public static final int[] m = {
                0x1010003, 0x10101ed, 0x7f04003d, 0x7f040387
        };

        public static final int n = 0x00000000;

        public static final int o = 0x00000001;

        public static final int p = 0x00000002;

        public static final int q = 0x00000003;

        public static final int[] r = {
                0x10104ee, 0x7f040002, 0x7f040342, 0x7f040514
        };

        public static final int s = 0x00000001;

        public static final int t = 0x00000002;

        public static final int u = 0x00000003;

        public static final int[] v = {
                0x7f040428
        };

        public static final int w = 0x00000000;

        public static final int[] x = {
                0x1010001, 0x10100d0, 0x7f0403df
        };

        public static final int y = 0x00000000;

        public static final int z = 0x00000001;
    }
}
