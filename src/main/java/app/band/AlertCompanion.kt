package app.band

/** FitbitAlertService's companion; its callers use no member. */
class AlertCompanion
