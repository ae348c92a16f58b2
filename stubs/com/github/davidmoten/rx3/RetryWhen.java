// Stand-in for RetryWhen of the rxjava3-extras library, which no registry serves: the members the
// app calls, written from their callers. build() gives a retryWhen handler that resubscribes after
// a fixed or growing delay, on the given scheduler, while the error is one of the listed types, the
// retry condition holds and the retries are not used up.
package com.github.davidmoten.rx3;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class RetryWhen {

    private RetryWhen() {
    }

    public static Builder exponentialBackoff(long firstDelay, TimeUnit unit, double factor) {
        Builder builder = new Builder();
        builder.firstDelay = firstDelay;
        builder.unit = unit;
        builder.factor = factor;
        return builder;
    }

    public static Builder delay(long delay, TimeUnit unit) {
        return exponentialBackoff(delay, unit, 1.0);
    }

    public static final class Builder {
        private long firstDelay;
        private TimeUnit unit = TimeUnit.MILLISECONDS;
        private double factor = 1.0;
        private long maxRetries = Long.MAX_VALUE;
        private Scheduler scheduler = Schedulers.computation();
        private final List<Class<? extends Throwable>> retryTypes = new ArrayList<>();
        private Predicate<Throwable> retryIf = error -> true;

        public Builder maxRetries(long maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder scheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public Builder retryIf(Predicate<Throwable> retryIf) {
            this.retryIf = retryIf;
            return this;
        }

        @SafeVarargs
        public final Builder retryWhenInstanceOf(Class<? extends Throwable>... types) {
            for (Class<? extends Throwable> type : types) {
                retryTypes.add(type);
            }
            return this;
        }

        public Function<Flowable<? extends Throwable>, Flowable<Object>> build() {
            return errors -> {
                AtomicLong attempt = new AtomicLong();
                return errors.concatMap(error -> {
                    long n = attempt.getAndIncrement();
                    if (n >= maxRetries || !matches(error) || !retryIf.test(error)) {
                        return Flowable.error(error);
                    }
                    long delay = (long) (firstDelay * Math.pow(factor, n));
                    return Flowable.timer(delay, unit, scheduler).map(tick -> (Object) tick);
                });
            };
        }

        private boolean matches(Throwable error) {
            if (retryTypes.isEmpty()) {
                return true;
            }
            for (Class<? extends Throwable> type : retryTypes) {
                if (type.isInstance(error)) {
                    return true;
                }
            }
            return false;
        }
    }
}
