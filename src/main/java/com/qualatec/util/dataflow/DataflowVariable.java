package com.qualatec.util.dataflow;

import android.util.Log;

import com.qualatec.util.EntityUtil;
import com.qualatec.util.ViewAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The DataflowVariable class provides value retrieval with timeout and cancelling
 * as well as chaining of transformations.
 */
public final class DataflowVariable implements Future {

    // the value in this future
    private Object value;

    // used to synchronize reads /writes to the value
    private ReentrantLock lock = new ReentrantLock();
    private Condition condition = lock.newCondition();

    // callbacks to notify when the value is set
    private List callbacks = new ArrayList();

    // set if the future is cancelled
    private boolean cancelled = false;

    // default timeout of the Future interface's get(), in seconds
    private static final long DEFAULT_TIMEOUT = 300L;

    /**
     * Waits at most 300 seconds, then throws TimeoutException instead of blocking forever.
     */
    @Override
    public final Object get(){
        return get(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Get the value of the dataflow variable, waiting up to {timeout} for the value
     * to be set. Can also be cancelled by a call to {cancel}
     *
     * @param timeout how long to wait before throwing a timeout exception
     * @param timeUnit time unit (milliseconds , seconds, etc)
     */
    @Override
    public final Object get(long timeout, TimeUnit timeUnit){
        //we have to wait to see if the variable gets typed
        final long startTime = System.currentTimeMillis();
        // Converted once so the interrupt path can compare elapsed wall time against the whole
        // budget, e.g. 2 seconds gives 2000.
        final long timeoutInMillis = timeUnit.toMillis(timeout);
        lock.lock();
        try {
            // Loops only so an interrupt that is neither a cancel nor past the deadline goes back
            // to waiting; each retry waits the full timeout again.
            while(true) {
                try {
                    // wait for a signal that we are done
                    // but give back if we timeout
                    if(value == null)
                        condition.await(timeout, timeUnit);

                    // if the value is still null, we didn't finish in time
                    // throw a timeout
                    if(value == null)
                        throw new TimeoutException();
                    // if the value is an exception, it was completed exceptionally,
                    // throw that wrapped
                    if(value instanceof Throwable)
                        throw new DataflowException((Throwable)value);

                    // A stored null is kept as the null marker so it differs from "not set";
                    // callers get real null back.
                    return (value == EntityUtil.nullMarker) ? null : value;
                } catch (InterruptedException e) {
                    // give up with a timeout when cancelled
                    if(isCancelled()
                        // or when we have timed out on our own
                        || System.currentTimeMillis() - startTime >= timeoutInMillis)
                        throw new TimeoutException();
                    // otherwise go back into waiting
                }
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * Set the value of the dataflow variable.
     *
     * @param value the value to set
     */
    public final void complete(Object value){
        setValue(value);
    }

    /**
     * The exception is stored as the value, so get() rethrows it wrapped in DataflowException.
     */
    public final void completeExceptionally(RuntimeException e){
        setValue(e);
    }

    /**
     * The value can be set once only; a second call throws IllegalStateException, whether from
     * complete, completeExceptionally or cancel.
     */
    private void setValue(Object newValue){
        lock.lock();
        try {
            // if our value has already been set
            // throw illegal state
            if(hasValue())
                throw new IllegalStateException("Value is already set, immutable");
            // if we set null then set it to a null sentinel value
            // this lets us differentiate between null values being set
            // and values simply not being set
            if(newValue == null)
                newValue = EntityUtil.nullMarker;

            // set the value and alert waiting threads
            this.value = newValue;
            // Wakes every thread blocked in get(), not just one.
            condition.signalAll();
        } finally {
            lock.unlock();
        }

        // notify all callbacks that we have a new value
        notifyCallbacks(this);
    }

    /**
     * Runs outside the lock, on the thread that set the value; one failing callback is logged and
     * does not stop the rest.
     */
    private void notifyCallbacks(DataflowVariable dfv){
        for(ViewAction callback : (List<ViewAction>) callbacks){
            try {
                callback.accept(dfv);
            } catch (Exception e){
                Log.e("Var", "error calling trigger on dataflow variable", e);
            }
        }
    }

    /**
     * The lock is reentrant, so this is safe to call from methods that already hold it.
     */
    public final boolean hasValue(){
        lock.lock();

        try {
            return value != null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Run a trigger on the dataflow variable once a value is set. If a value
     * has already been set, runs the trigger immediately. The trigger is run
     * immediately in the thread that sets the value.
     *
     * @param trigger trigger to run with the dataflow variable as an argument
     * @return a new dataflow variable that will complete once the trigger returns
     */
    public final DataflowVariable then(ViewAction trigger){

        DataflowVariable retVal = new DataflowVariable();

        // we wrap triggers so we can tell when they have finished calling the
        // trigger functions and record exceptions
        trigger = new ChainTrigger(this, trigger, retVal);

        // The trigger runs after the lock is released so it cannot block other callers while it
        // executes.
        boolean hasValue = false;

        lock.lock();
        try {
            // Checking and registering under one lock means the trigger either sees the value now
            // or is queued before setValue notifies, so it runs exactly once.
            if(hasValue()) {
                hasValue =true;
            } else {
                callbacks.add(trigger);
            }
        } finally {
            lock.unlock();
        }

        if(hasValue)
            trigger.accept(this);

        return retVal;
    }

    /**
     * Cancel the executed method
     * @param mayInterruptIfRunning ignored
     * @return true if the method was cancelled or false if can not be cancelled
     */
    @Override
    public final boolean cancel(boolean mayInterruptIfRunning){
        // The lock is held across the check and setValue so no complete() can slip in between
        // them.
        lock.lock();

        try {
            // if we have already returned
            // can not be cancelled
            if(hasValue())
                return false;

            // set cancelled flag
            cancelled = true;

            // set value of future to cancelled exception, waking waiters
            // and running the callbacks
            setValue(new CancelledException());

            // Always true here; setValue would have thrown if a value were already present.
            return cancelled;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final boolean isCancelled(){
        lock.lock();
        try {
            return cancelled;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final boolean isDone(){
        return hasValue();
    }
}
