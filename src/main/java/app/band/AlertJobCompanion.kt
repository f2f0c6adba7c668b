package app.band

/** FitbitAlertJobService's companion; its callers use no member. */
class AlertJobCompanion
