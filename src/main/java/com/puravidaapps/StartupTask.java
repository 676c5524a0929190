/*
 * Defers the static TaifunPM.startup call for the captured instance until run executes.
 */
package com.puravidaapps;

/**
 * A task that calls TaifunPM.startup().
 */
public final class StartupTask implements Runnable
{
    private TaifunPM pm;

    public StartupTask(TaifunPM pm)
    {
        this.pm = pm;
    }

    @Override
    public final void run()
    {
        TaifunPM.startup(pm);
    }
}
