package app.task;

/** A queued piece of work an adapter keeps until it is released; the adapters here only hold and clear them. */
public class PendingTask {
}
