package config

/** Holds the firmware update's found firmware, camera and downloaded file. */
interface ConfigStore
