package network

/** The kind of network that a download would run over. */
object WifiConnection

object CellularConnection

object OtherConnection
