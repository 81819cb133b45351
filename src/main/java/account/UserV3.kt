package account

/**
 * The signed-in user as the account server sends it (snake_case keys, see Model.gson()).
 */
class UserV3(
    val id: String,
    val nickname: String,
    val avatarUrl: String,
)
