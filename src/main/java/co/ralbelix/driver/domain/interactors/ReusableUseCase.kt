/*
 * Base for use cases that can run repeatedly. A subclass entry point calls initiateExecution,
 * execute checks isExecutable and registers the expired-token subscriber before deferring to
 * BaseUseCase, and onExecute registers the subscriber before invokeDataSource. On response,
 * per-call input is cleared and unregister runs.
 */
package co.ralbelix.driver.domain.interactors

abstract class ReusableUseCase : BaseUseCase() {
    init {
        // Runs after BaseUseCase's initialization, so each instance starts with the expired-token
        // subscriber unregistered.
        clearPostInitialization()
    }

    private fun clearPostInitialization() {
        // The expired token subscriber is registered again on each execution
        unregisterExpireTokenSubscriber()
    }

    @Deprecated(
        "Using `execute` directly for this UseCase, can lead to unexpected behavior."
    )
    override fun execute() {
        // When false, nothing is registered and no request is sent.
        if (isExecutable()) {
            prepareForExecution()

            super.execute()
        }
    }

    private fun prepareForExecution() {
        registerExpiredToken()
    }

    override fun onExecute() {
        registerUseCaseSubscriber()
        invokeDataSource()
    }

    protected fun initiateExecution() {
        execute()
    }

    protected fun onResponseReceived() {
        // Input is cleared before unregistering, so the next call must supply fresh input.
        cleanupPostResponse()
        unregister()
    }

    protected abstract fun invokeDataSource()

    protected open fun isExecutable(): Boolean = true

    protected open fun cleanupPostResponse() {}
}
