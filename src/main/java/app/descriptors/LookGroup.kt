package app.descriptors

import app.camera2.LookBase

/** The camera's active Look (null for the standard look) and the Looks it holds. */
data class LookGroup(val activeLook: LookBase?, val looks: List<LookBase>)
