/*
 * Holds a list of solutions and a flag saying whether display ordering is enabled.
 */
package app.solver

import solver.Solution

data class SolutionInfo(
    val solutions: List<Solution>,
    val isDisplayOrderEnabled: Boolean
)
