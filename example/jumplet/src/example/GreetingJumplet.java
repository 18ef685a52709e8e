package example;

import com.bralatro.jumpdesktop.platform.sdk.jumplets.SourceJumplet;

/** A source jumplet whose aspect engine weaves a greeting into the application. */
public class GreetingJumplet extends SourceJumplet {

    /**
     * No argument is checked here; the aspect engine reads "greeting" itself.
     */
    public void validateArgs() {
    }

    public void jumpletInit() {
        info("Greeting jumplet starts");
    }

    public void jumpletExecute() {
        // Reports the class name GreetingAspectEngine stored under greeting.woven.
        info("Woven class: " + getJumpContext().getJumpProperty("greeting.woven"));
    }

    public void jumpletCleanup() {
    }
}
