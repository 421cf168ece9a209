package suite

import app.telemetry.SuiteIdentity

/** True once a suite token is at hand: a stored one, or one another suite app hands over. */
val SuiteIdentity.suiteInstalled: Boolean get() = SuiteIdentity.isSuiteInstalled(this)
