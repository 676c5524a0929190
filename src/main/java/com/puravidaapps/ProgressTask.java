/*
 * Captures a current and total count and hands both to TaifunPM.Progress when run executes.
 */
package com.puravidaapps;

/**
 * A task that calls TaifunPM.Progress().
 */
public final class ProgressTask implements Runnable
{
    private TaifunPM pm;

    private int current;
    private int total;

    public ProgressTask(TaifunPM pm, int current, int total)
    {
        this.pm      = pm;
        this.current = current;
        this.total   = total;
    }

    @Override
    public final void run()
    {
        // Values are forwarded exactly as passed to the constructor, unchecked.
        pm.Progress(current, total);
    }
}
