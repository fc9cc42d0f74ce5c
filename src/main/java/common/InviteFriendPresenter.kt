package common

/**
 * The invite screen's presenter; the screen builds and shares its link itself.
 */
class InviteFriendPresenter
