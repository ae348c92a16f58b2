package net.grandcentrix.leicasdk.discovery

import Ad.g_2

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
  fun discoverCameras(): g_2<DiscoveryEvent>
}
