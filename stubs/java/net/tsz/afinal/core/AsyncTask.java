// Stand-in for Afinal's AsyncTask: the same contract as android.os.AsyncTask, which does the work.
package net.tsz.afinal.core;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
