/*
 * Times repeated naive recursive Fibonacci calls as a benchmark. The constructor fills cache with
 * count inputs, each 37, and runBenchmark passes each one to fibonacci, logging the cumulative
 * elapsed milliseconds after every call unless quietMode is set.
 */
package app.util3;

import app.logging.Logger;

/**
 * Compute Fibonacci sum as a benchmarking tool
 */
public class FibonacciTimer {
    public int[] cache;
    public int count;

    public FibonacciTimer(int count) {
        this.count = count;
        cache = new int[count];
        for (int i = 0; i < this.count; i++) {
            cache[i] = 37;
        }
    }

    /**
     * Compute the n-th Fibonacci number
     */
    public final int fibonacci(int n) {
        if (n < 0) {
            throw new IllegalArgumentException("Must be > 0");
        } else if (n == 0) {
            return 0;
        } else if (n == 1) {
            return 1;
        } else {
            // Two recursive calls per level make the call count grow exponentially with n;
            // fibonacci(4) = fibonacci(2) + fibonacci(3) = 1 + 2 = 3.
            int m = fibonacci(n - 2) + fibonacci(n - 1);
            if (Double.isInfinite(m)) {
                throw new ArithmeticException("Overflow");
            }
            return m;
        }
    }

    /**
     * 计算斐波那契数列
     */
    public void runBenchmark(boolean quietMode) {
        long start = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            try {
                fibonacci(cache[i]);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (!quietMode) {
                Logger.log("Elapsed time:" + (System.currentTimeMillis() - start));
            }
        }
    }
}
