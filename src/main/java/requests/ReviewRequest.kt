package requests

/** Body of POST api/reviews; images are PNG data URIs. */
data class ReviewRequest(
    val appId: String?,
    val name: String,
    val email: String,
    val productId: String,
    val rating: String,
    val title: String,
    val body: String,
    val productName: String?,
    val images: List<String>
)
