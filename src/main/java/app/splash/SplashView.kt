package app.splash

/**
 * The view of IntroPresenter: the splash screen.
 */
interface SplashView
