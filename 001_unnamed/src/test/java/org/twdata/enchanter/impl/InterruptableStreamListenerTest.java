package org.twdata.enchanter.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The line capture of the listener that the script check and the script action read.
 */
public class InterruptableStreamListenerTest {

    private static InterruptableStreamListener read(String text) {
        InterruptableStreamListener listener = new InterruptableStreamListener();
        listener.setActive(true);
        for (byte b : text.getBytes()) {
            listener.hasRead(b);
        }
        return listener;
    }

    @Test
    public void capturesEveryLineUpToTheLastByte() {
        InterruptableStreamListener listener = read("$ echo DONE\r\nDONE");
        assertArrayEquals(new String[] {"$ echo DONE", "DONE"}, listener.getLines());
        assertEquals(2, listener.getLineCount());
        assertEquals(1, read("DONE").getLineCount());
        assertEquals(1, read("DONE\n").getLineCount());
    }
}
