package com.puravidaapps;

/**
 * A task that calls TaifunPM.GotPackages() with some packages.
 */
public final class GotPackagesTask implements Runnable
{
    private TaifunPM pm;
    private Object packages;

    public GotPackagesTask(TaifunPM pm, Object packages)
    {
        this.pm       = pm;
        this.packages = packages;
    }

    @Override
    public final void run()
    {
        // Posted to the UI thread by TaifunPM.startup, so the event fires there.
        pm.GotPackages(packages);
    }
}
