package app.solver

/**
 * Bundles the solutions list with the display-order flag.
 */
data class SolutionInfo(
    val solutions: List<*>,
    val isDisplayOrderEnabled: Boolean
)
