package menu

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * GNB(Global Navigation Bar) 설정 정보
 *
 * @property appLogo 앱 로고
 * @property backgroundColor 배경색 (예: "#FFFFFF")
 * @property designTemplate 디자인 템플릿 (예: "style_01")
 * @property gnbItems GNB 아이템 목록
 * @property gnbNo GNB 번호
 */
@Serializable
data class Gnb(
    @SerialName("app_logo") val appLogo: String = "",
    @SerialName("background_color") val backgroundColor: String = "#FFFFFF",
    @SerialName("design_template") val designTemplate: String = "style_01",
    @SerialName("gnb_items") val gnbItems: List<GnbItem> = emptyList(),
    @SerialName("gnb_no") val gnbNo: Int = 0
)
