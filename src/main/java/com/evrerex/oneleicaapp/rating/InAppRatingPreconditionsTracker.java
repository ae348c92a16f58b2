/*
 * Holds flags and counters for in-app rating preconditions, plus an IO scheduler, usage tracker
 * and event stream it creates itself. Only the foreground flag is updated here, following the
 * start and stop of the observed lifecycle.
 */
package com.evrerex.oneleicaapp.rating;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import io.RatingEventStream;

import rxcore.TaskScheduler;

import rxschedulers.SchedulerPool;

import tracking.UsageTracker;

/**
 * Keeps track of the preconditions for showing the in-app rating.
 */
public final class InAppRatingPreconditionsTracker implements DefaultLifecycleObserver {
  public final TaskScheduler ioScheduler = SchedulerPool.IO;
  public final UsageTracker appUsage = new UsageTracker();

  public final RatingEventStream ratingEvents = new RatingEventStream();

  /**
   * Starts as true, so it reads as foreground before the first onStart.
   */
  public boolean isForeground = true;

  public boolean sessionEligible;

  public boolean storageOk;

  public boolean batteryOk;

  public boolean networkReady;

  public int launchCount;

  public boolean sessionActive = true;

  public boolean ratingShown;

  @Override
  public void onStart(LifecycleOwner owner) {
    isForeground = true;
  }

  @Override
  public void onStop(LifecycleOwner owner) {
    isForeground = false;
  }
}
