package qualara.remote

/** The print camera's flash mode, in the order of the camera's own modes. */
enum class FlashOption { Automatic, On, Off }
