package unnamed;

import java.io.IOException;

public interface Recorder
{
    public void process(String[] names);
    /**
     * flush is the only method here declared to throw IOException.
     */
    public void flush() throws IOException ;
    public void putInt(String name, int value);
    public void putLong(String name, long value);
    public void putString(String name, String value);
    public void putStringWithFlag(String precond, String varName, boolean value);
    public String getText();
}
