package app.adapter2

/** What ProviderHolder hands out: the views a list shows for its states. */
interface ViewProvider
