package app.wifi2

/** The phone's Wi-Fi link to the camera, as Koin hands it out; WifiNetworkManager is it. */
interface WifiNetworkService
