package shared.feature.core.model

/** Posted when the fake call's countdown has run out: TimerService leaves the foreground. */
class TimerTick
