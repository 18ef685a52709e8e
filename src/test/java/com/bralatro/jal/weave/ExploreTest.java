package com.bralatro.jal.weave;

import org.junit.Test;

import com.bralatro.jal.pointcut.IAdjustment;

public class ExploreTest {
    interface Op { void run(IAdjustment adj) throws Exception; }

    static final String A = "package p;\n\nimport java.util.Vector;\n\npublic class A extends Object implements Runnable {\n    int x;\n    static int s;\n    static { s = 1; }\n    public A() {\n        x = 0;\n    }\n    @Deprecated\n    public void run() {\n        x = 1;\n        helper(x);\n        Runnable r = new Runnable() {\n            public void run() { }\n        };\n        Vector v = new Vector();\n        int n = t().length();\n    }\n    private int helper(int a) throws Exception {\n        String t = \"hello world\";\n        //JAL_ANCHOR:here\n        helper(a);\n        return a + 1;\n    }\n    String t() { return \"\"; }\n    class Inner { int i; }\n}\n";

    static void tryOp(String name, Op op) {
        try {
            WeaveFolder f = new WeaveFolder("p/A.java", A);
            IAdjustment adj = f.adjustment();
            op.run(adj);
            adj.saveAll();
            String out = f.read("p/A.java");
            System.out.println("=== " + name + "\n" + (out.equals(A) ? "UNCHANGED" : out) + "\n" + adj.getWeavedSourceChanges());
        } catch (Throwable e) {
            System.out.println("=== " + name + " FAILED " + e);
            StackTraceElement[] st = e.getStackTrace();
            for (int i = 0; i < Math.min(6, st.length); i++) System.out.println("   " + st[i]);
        }
    }

    @Test
    public void explore() throws Exception {
        tryOp("setModifiers annotated", a -> a.getMethodPointcut("p.A", "void run()").setModifiers(IAdjustment.SYNCHRONIZED, IAdjustment.NONE));
        tryOp("replaceAllRef", a -> a.getClassPointcut("p.A").replaceAllRef("java.util.Vector", "java.util.Stack"));
        tryOp("replaceMethodCall", a -> a.getClassPointcut("p.A").replaceMethodCall("p.A", "helper", "this", "helper2"));
        tryOp("replaceMethodCallWithStatic", a -> a.getClassPointcut("p.A").replaceMethodCallWithStaticMethod("java.lang.String", "length", "Util", "len"));
        tryOp("ctor past last", a -> a.getConstructorPointcut("p.A", "A()", "2").getBody().insertAfter("s++;"));
        tryOp("two anon", a -> a.getClassPointcut("p.A$1").addField("int z;"));
        tryOp("occurrence list", a -> a.getMethodCallPointcut("p.A", null, "helper", "1,2").insertAfter("x++;"));
    }
}
