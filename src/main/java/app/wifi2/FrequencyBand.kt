package app.wifi2

/** The Wi-Fi frequency band a camera's access point uses. */
sealed class FrequencyBand

object FrequencyBand2G : FrequencyBand() {
    override fun toString() = "2.4 GHz"
}

object FrequencyBand5G : FrequencyBand() {
    override fun toString() = "5 GHz"
}

object FrequencyBand6G : FrequencyBand() {
    override fun toString() = "6 GHz"
}
