/*
 * Weaves a greeting argument into p.Hello: adds a static final constant holding its text and
 * inserts a print of that constant before main's existing statements.
 */
package example;

import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IAdjustment;
import com.bralatro.jumpdesktop.platform.sdk.jumplets.AbstractAspectEngine;

/** Adds a GREETING constant to p.Hello and prints it first thing in main. */
public class GreetingAspectEngine extends AbstractAspectEngine {

    public void execute(IAdjustment adj) throws AdjustException {
        String greeting = getArgs("greeting").getValue();
        adj.getClassPointcut("p.Hello").addField("static final String GREETING = \"" + greeting + "\";");
        adj.getMethodPointcut("p.Hello", "public static void main(String[] args)").getBody()
                .insertBefore("System.out.println(GREETING);");
        // GreetingJumplet reads this key back in jumpletExecute to log which class was woven.
        getJumpContext().setJumpProperty("greeting.woven", "p.Hello");
        info("Greeting woven into p.Hello");
    }
}
