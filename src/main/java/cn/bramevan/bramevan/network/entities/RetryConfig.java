/*
 * Holds a retry budget and a delay: the counter starts at retryTime, and each retry() lowers it by
 * one.
 */
package cn.bramevan.bramevan.network.entities;

import java.util.concurrent.atomic.AtomicInteger;

public class RetryConfig {

    public int retryTime;
    public long retryDuration;

    private AtomicInteger currentRetryTime;

    public RetryConfig(int retryTime, long retryDuration) {
        // Zero or negative values are rejected, so a new config always permits at least one retry.
        if (retryDuration <= 0 || retryTime <= 0) {
            throw new IllegalArgumentException("Retry times or retry duration should not less than 0");
        }
        this.retryTime = retryTime;
        this.retryDuration = retryDuration;
        currentRetryTime = new AtomicInteger(retryTime);
    }

    public boolean needRetry() {
        return currentRetryTime.get() > 0;
    }

    public int retry() {
        return currentRetryTime.decrementAndGet();
    }
}
