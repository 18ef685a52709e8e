package com.bralatro.jal.weave;

import org.junit.Test;

import com.bralatro.jal.pointcut.IAdjustment;
import com.bralatro.jal.pointcut.IClassPointcut;

public class ExploreTest {
    @Test
    public void explore() throws Exception {
        WeaveFolder f = new WeaveFolder("p/A.java", "package p;\n\npublic class A {\n    int x;\n    void m() {\n        x = 1;\n    }\n}\n");
        IAdjustment adj = f.adjustment();
        IClassPointcut cpc = adj.getClassPointcut("p.A");
        cpc.addField("int y = 2;");
        adj.saveAll();
        System.out.println(f.read("p/A.java"));
        System.out.println(adj.getWeavedSourceChanges());
        adj.getMethodPointcut("p.A", "void m()", "1").getBody().insertBefore("System.out.println(\"hi\");");
        adj.saveAll();
        System.out.println(f.read("p/A.java"));
    }
}
