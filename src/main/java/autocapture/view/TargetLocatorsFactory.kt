/*
 * Supplies TargetLocatorsProvider as the function that builds view locators from a logger.
 */
package autocapture.view

object TargetLocatorsFactory : () -> (Logger) -> List<ViewTargetLocator> {
    override fun invoke(): (Logger) -> List<ViewTargetLocator> = TargetLocatorsProvider
}
