package app.band

data class DeviceInfo(
    val name: String,
    val address: String,
    val isLikelyAir: Boolean,
)
