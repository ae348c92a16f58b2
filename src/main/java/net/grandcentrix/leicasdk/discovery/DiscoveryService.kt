package net.grandcentrix.leicasdk.discovery

import io.reactivex.rxjava3.core.Flowable
import net.grandcentrix.libleica.DiscoveryEvent
/**
 * Provides functionality for discovering cameras
 */
interface DiscoveryService {
  /**
   * Discover cameras.
   * This triggers the discovery and gives you the result in form of an Observable.
   *
   * @return Observable with DiscoveryEvent
   */
  fun discoverCameras(): Flowable<DiscoveryEvent>
}
