package unnamed;

import com.ralravel.checkcenter.configuration.Configuration;
import com.ralravel.jcc.helloworld.HelloWorldCheck;
import com.ralravel.jcc.helloworld.HelloWorldChecker;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test checker: the HelloWorld check's user name says what the check does ("throw", "fail",
 * "slow" for 2 s that no interrupt cuts short, anything else passes). Counts its checks.
 */
public class ScriptedChecker extends HelloWorldChecker {

    static final AtomicInteger runs = new AtomicInteger();

    @Override
    public int doCheck(String checkId, Configuration runContext) {
        runs.incrementAndGet();
        String mode = ((HelloWorldCheck) checkList.getCheck(checkId)).getUserName();
        if (mode.equals("throw"))
            throw new IllegalStateException("scripted failure");
        if (mode.equals("slow")) {
            boolean interrupted = false;
            for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end;) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted)
                Thread.currentThread().interrupt();
        }
        return mode.equals("fail") ? 2 : super.doCheck(checkId, runContext);
    }
}
