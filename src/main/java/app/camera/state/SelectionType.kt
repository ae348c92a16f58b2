package app.camera.state

/** A step of the date and time sync with the camera, as DateTimeSync carries it. */
interface SelectionType
