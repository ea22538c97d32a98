package app.report

/** The monitor SDK's upload address: [base] is the collector (a setting), [url] the address built from it. */
class Endpoint {
    var base: String = ""
    var url: String = ""
        private set

    fun getReportUrl(): String = url

    fun update(url: String) {
        this.url = url
    }
}
