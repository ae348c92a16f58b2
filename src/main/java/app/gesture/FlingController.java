/*
 * Turns the end of a drag into a spring animation whose start velocity is estimated from recent
 * movement samples. The constructor sets up a 20-slot ring buffer of timestamps and positions,
 * with every timestamp slot set to Long.MIN_VALUE to mark it empty. startFling does nothing while
 * flingAnimation is already set. Otherwise it records one more sample and builds a c_2 animation
 * with a d_2 force. It registers this controller as an update listener, estimates the velocity
 * from the buffer, and registers a FlingEndCallback. The animation's start time is set just after
 * host.lastFrameTime.
 */
package app.gesture;

import android.view.animation.AnimationUtils;

import androidx.fragment.app.n_2;

import app.multiplex.SampleRingBuffer;

import h0.e_2;

import o2.c_2;

import o2.d_2;

import java.util.ArrayList;
import java.util.Arrays;

public final class FlingController extends BaseGestureDetector {
    public final GestureHost host;
    public long lastEventTime = -1;
    public c_2 flingAnimation;

    public final SampleRingBuffer velocitySamples;

    public n_2 fragment;

    public boolean moved;
    public boolean dragging;

    public FlingController(GestureHost host) {
        this.host = host;
        SampleRingBuffer samples = new SampleRingBuffer('\0', 11);
        // The buffer length 20 must match HISTORICAL_CAPACITY in startFling, which wraps every
        // index modulo 20.
        long[] timestamps = new long[20];
        samples.timestamps = timestamps;
        samples.values = new float[20];
        // Because the write step advances head before storing, the first sample lands in slot 1,
        // not slot 0.
        samples.head = 0;
        // empty slots are marked with Long.MIN_VALUE
        Arrays.fill(timestamps, Long.MIN_VALUE);
        velocitySamples = samples;
    }

    @Override
    public final void onDragStarted(GestureEvent event) {
        moved = true;
    }

    public final void startFling() {
        // A second call while an animation exists neither samples nor restarts anything.
        if (flingAnimation == null) {
            final long ASSUME_POINTER_MOVE_STOPPED_MILLIS = 40;
            final int HISTORICAL_CAPACITY = 20;
            final float minimumVisibleChange = 4f;

            // record the current position as the newest sample
            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            // The value stored as this sample's position is lastEventTime converted to float.
            float position = lastEventTime;
            // The head advances and wraps, for example from 19 back to 0, overwriting the oldest
            // slot.
            int head = (velocitySamples.head + 1) % HISTORICAL_CAPACITY;
            velocitySamples.head = head;
            ((long[]) velocitySamples.timestamps)[head] = currentTime;
            ((float[]) velocitySamples.values)[head] = position;

            e_2 valueHolder = new e_2(4);
            float velocity = 0;
            valueHolder.b = 0.0F;
            flingAnimation = new c_2(valueHolder);

            final float dampingRatio = 1f;
            final double naturalFrequency = Math.sqrt(200);

            d_2 flingForce = new d_2();
            flingForce.b = dampingRatio;
            int count = 0;
            flingForce.c = false;
            flingForce.a = naturalFrequency;
            flingForce.c = false;

            flingAnimation.l = flingForce;
            flingAnimation.b = lastEventTime;
            flingAnimation.c = true;
            // Update listeners must be added while flag e is false; otherwise this throws.
            if (flingAnimation.e) {
                throw new UnsupportedOperationException("Error: Update listeners must be added beforethe animation.");
            }
            ArrayList updateListeners = flingAnimation.k;
            if (!updateListeners.contains(this)) {
                updateListeners.add(this);
            }

            // measure gesture speed
            int index = velocitySamples.head;
            long[] timeSamples = (long[]) velocitySamples.timestamps;
            // This skips the estimate, leaving velocity 0, when the buffer is still empty: head at
            // 0 with an empty-marked slot.
            if (index != 0 || timeSamples[index] != Long.MIN_VALUE) {
                long previousSampleTime;
                final long lastMoveTime = previousSampleTime = timeSamples[index];
                // walk back over the samples that belong to the current movement
                while (true) {
                    final long sampleTime = timeSamples[index];
                    if (sampleTime == Long.MIN_VALUE) {
                        break;
                    }
                    final float eventTimeDelta = StrictMath.abs(sampleTime - previousSampleTime);
                    // Stop at a gap between samples or at samples that are too old.
                    if (lastMoveTime - sampleTime > 100.0F || eventTimeDelta > ASSUME_POINTER_MOVE_STOPPED_MILLIS) {
                        break;
                    }
                    // This steps back from slot 0 to slot 19 so the walk wraps around the ring.
                    if (index == 0) {
                        index = HISTORICAL_CAPACITY;
                    }
                    index -= 1;
                    if (++count >= HISTORICAL_CAPACITY) {
                        break;
                    }
                    previousSampleTime = sampleTime;
                }

                // With fewer than two samples the velocity stays 0.
                if (count >= 2) {
                    float[] posSamples = (float[]) velocitySamples.values;

                    if (count == 2) {
                        // simple delta calculation
                        final int startIndex = velocitySamples.head;
                        final int endIndex = (startIndex == 0 ? HISTORICAL_CAPACITY : startIndex) - 1;
                        final float timesDelta = (timeSamples[startIndex] - timeSamples[endIndex]);
                        if (timesDelta != 0) {
                            final float positionDelta = posSamples[startIndex] - posSamples[endIndex];
                            // Example: positions 10 then 30 at times 100 and 120 ms give 20 / 20 *
                            // 1000 = 1000 units per second.
                            velocity = positionDelta / timesDelta * 1000;
                        }
                    } else {
                        // (later in time) samples as minuends / (earlier in time) samples as subtrahends
                        final int startOfWindow = (velocitySamples.head - count + 1 + HISTORICAL_CAPACITY) % HISTORICAL_CAPACITY;
                        final int afterEndOfWindow = (velocitySamples.head + 1 + HISTORICAL_CAPACITY) % HISTORICAL_CAPACITY;
                        long prevDeltaT = timeSamples[startOfWindow];
                        float prevDPosition = posSamples[startOfWindow];
                        final int firstIndex = (startOfWindow + 1) % HISTORICAL_CAPACITY;
                        float weightedVelocity = 0;
                        // Each substep adds (v - vPrev) * |v| to a running energy-like sum, where
                        // v is position change per millisecond and vPrev is recovered from the sum
                        // as sign * sqrt(2 * |sum|).
                        for (int loopI = firstIndex % HISTORICAL_CAPACITY; loopI != afterEndOfWindow; loopI++, loopI %= HISTORICAL_CAPACITY) {
                            // get delta values
                            final long deltaT = timeSamples[loopI];
                            final float eventTimeDelta = deltaT - prevDeltaT;
                            // A zero time step is skipped without updating prevDeltaT or
                            // prevDPosition, so the next sample is measured against the last
                            // usable one.
                            if (eventTimeDelta == 0) {
                                // Skip samples without a time difference
                                continue;
                            }

                            float dPosition = posSamples[loopI];
                            // Calculate the velocity for this particular substep of the gesture
                            double deviation = StrictMath.signum(weightedVelocity)
                                    * StrictMath.sqrt(2 * StrictMath.abs(weightedVelocity));
                            float currentVelocity = (float) (deviation);
                            float averageInterval = (dPosition - prevDPosition) / eventTimeDelta;

                            currentVelocity = (averageInterval - currentVelocity) * StrictMath.abs(averageInterval);

                            weightedVelocity += currentVelocity;

                            // the first substep of the window counts half
                            if (loopI == firstIndex) {
                                weightedVelocity *= 0.5f;
                            }
                            prevDeltaT = deltaT;
                            prevDPosition = dPosition;
                        }
                        double signum = StrictMath.signum(weightedVelocity);
                        // Example: one substep at 2 per ms gives a sum of (2 - 0) * 2 = 4, halved
                        // to 2, so the velocity is sqrt(4) = 2 per ms, stored as 2000 per second.
                        float endVelocity = (float) (signum * StrictMath.sqrt(2 * StrictMath.abs(weightedVelocity)));
                        velocity = endVelocity * 1000;
                    }
                }
            }

            flingAnimation.a = velocity;
            // The animation starts one millisecond after the host's last frame time.
            flingAnimation.f = host.lastFrameTime + 1L;

            flingAnimation.g = -1f;

            flingAnimation.i = minimumVisibleChange;
            FlingEndCallback endCallback = new FlingEndCallback(this);
            ArrayList endListeners = flingAnimation.j;
            if (!endListeners.contains(endCallback)) {
                endListeners.add(endCallback);
            }
        }
    }
}
