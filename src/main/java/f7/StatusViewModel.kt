package f7

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import network.Api
import repositories.AnalyticsRepository

/**
 * Records what the member does on the Status screen.
 */
class StatusViewModel(private val analyticsRepository: AnalyticsRepository) : ViewModel() {
    fun logEvent(text: String) {
        viewModelScope.launch { Api.result { analyticsRepository.logEvent(text) } }
    }
}
