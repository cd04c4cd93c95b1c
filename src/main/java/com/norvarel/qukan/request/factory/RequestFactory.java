/*
 * Maps an integer request type to a newly constructed request object and returns it as a
 * LookupSource. create is a single switch with no shared state, so calls may come in any order,
 * and each call builds a new instance. Types 0 through 93 are consecutive, and higher numbers have
 * gaps. Any number without a case, negatives included, comes back as null. Two cases pass a path
 * string to PathApi, so one class serves both of them; every other case calls a no-argument
 * constructor.
 */
package com.norvarel.qukan.request.factory;

import com.norvarel.qukan.api.AppUpdate;
import com.norvarel.qukan.api.CommentReplyApi;
import com.norvarel.qukan.api.RecommendListApi;
import com.norvarel.qukan.api.UnlikeApi;
import com.norvarel.qukan.api.ContentViewApi;
import com.norvarel.qukan.api.PathApi;
import com.norvarel.qukan.api.ErrorReportApi;
import com.norvarel.qukan.api.EventConfigApi;
import com.norvarel.qukan.api.CancelFavoriteApi;
import com.norvarel.qukan.api.FavoriteApi;
import com.norvarel.qukan.api.FeedbackApi;
import com.norvarel.qukan.api.AdConfigApi;
import com.norvarel.qukan.api.BindTelApi;
import com.norvarel.qukan.api.BindWxApi;
import com.norvarel.qukan.api.SmsCaptchaApi;
import com.norvarel.qukan.api.CommentListApi;
import com.norvarel.qukan.api.AppConfigApi;
import com.norvarel.qukan.api.ColdStartApi;
import com.norvarel.qukan.api.ContentListApi;
import com.norvarel.qukan.api.ContentApi;
import com.norvarel.qukan.api.DefaultChannelListApi;
import com.norvarel.qukan.api.FavoriteListApi;
import com.norvarel.qukan.api.FoundListApi;
import com.norvarel.qukan.api.BottomNavToastApi;
import com.norvarel.qukan.api.GuestInfoApi;
import com.norvarel.qukan.api.GuideApi;
import com.norvarel.qukan.api.HuiHeadlineInfoRequest;
import com.norvarel.qukan.api.ShareTypeControlRequest;
import com.norvarel.qukan.api.GetMemberInfoRequest;
import com.norvarel.qukan.api.GetMyRssListRequest;
import com.norvarel.qukan.api.GetContFieldsRequest;
import com.norvarel.qukan.api.ShareArticleRequest;
import com.norvarel.qukan.api.GetRssContentListRequest;
import com.norvarel.qukan.api.GetRssDetailRequest;
import com.norvarel.qukan.api.GetRssListRequest;
import com.norvarel.qukan.api.GetRssTypeListRequest;
import com.norvarel.qukan.api.GetStatusBarDataRequest;
import com.norvarel.qukan.api.GetIntPointCfgRequest;
import com.norvarel.qukan.api.GetChannelListRequest;
import com.norvarel.qukan.api.CommentAddRequest;
import com.norvarel.qukan.api.WxUserInfoRequest;
import com.norvarel.qukan.api.GetMemberBindTeacherDataRequest;
import com.norvarel.qukan.api.InviteShareReportRequest;
import com.norvarel.qukan.api.CommentLikeRequest;
import com.norvarel.qukan.api.DomainShareReportRequest;
import com.norvarel.qukan.api.LoginV2Request;
import com.norvarel.qukan.api.LogoutRequest;
import com.norvarel.qukan.api.ModifyMemberRequest;
import com.norvarel.qukan.api.MsgBoxRequest;
import com.norvarel.qukan.api.PayRequest;
import com.norvarel.qukan.api.ReceiveGiftRequest;
import com.norvarel.qukan.api.AppLogRequest;
import com.norvarel.qukan.api.ReportOffenceRequest;
import com.norvarel.qukan.api.SearchHotWordsRequest;
import com.norvarel.qukan.api.SearchTitleRequest;
import com.norvarel.qukan.api.SetRssRequest;
import com.norvarel.qukan.api.SetChannelListRequest;
import com.norvarel.qukan.api.ShareContentRequest;
import com.norvarel.qukan.api.StartAppRequest;
import com.norvarel.qukan.api.StrictLoginRequest;
import com.norvarel.qukan.api.BaiduPingRequest;
import com.norvarel.qukan.api.UnfoldReplyRequest;
import com.norvarel.qukan.api.UploadAvatarRequest;
import com.norvarel.qukan.api.CheckSmsCaptchaRequest;
import com.norvarel.qukan.api.ModifyPasswordRequest;
import com.norvarel.qukan.api.RegisterRequest;
import com.norvarel.qukan.api.FindPasswordRequest;
import com.norvarel.qukan.api.WeixinAccessTokenRequest;
import com.norvarel.qukan.api.ExtendReportRequest;
import com.norvarel.qukan.api.PositioningRequest;
import com.norvarel.qukan.api.BindTelByMember;
import com.norvarel.qukan.api.BindWx;
import com.norvarel.qukan.api.ZfbBind;
import com.norvarel.qukan.api.CareerEduList;
import com.norvarel.qukan.api.ZfbChangeBind;
import com.norvarel.qukan.api.SwitchAccount;
import com.norvarel.qukan.api.ChangeWx;
import com.norvarel.qukan.api.CheckTelphoneRegister;
import com.norvarel.qukan.data.lookup.LookupSource;

/**
 * Has no fields and only a static method, so there is nothing to construct or configure before
 * calling create.
 */
public class RequestFactory {


    /**
     * Returns null instead of throwing when type has no case, so callers must check the result.
     * For example, create(36) returns a new AppUpdate, while create(94) matches no label, takes
     * default, and returns the initial null.
     */
    public static LookupSource create(int type) {
        // Starting at null is what makes unmatched types return null, because the default branch
        // never assigns impl.
        LookupSource impl = null;
        // Case labels must be distinct int constants, so a new request type needs an unused
        // number. The free numbers currently include 94, 95, 123, 127, 140 to 143, and every
        // number from 150 to 384.
        switch (type) {
            // Type 0 starts a run that reaches 93 without a missing number.
            case 0:
                // create calls nothing on impl except its constructor before returning it; any
                // further setup or use is left to the caller.
                impl = new BaiduPingRequest();
                // Each break is required. Without it, control falls into the next case, which
                // overwrites impl, so type 0 would return a StartAppRequest instead of a
                // BaiduPingRequest.
                break;

            case 1:
                impl = new StartAppRequest();
                break;

            case 2:
                impl = new WeixinAccessTokenRequest();
                break;

            // new runs on every call, so two calls with type 3 return two distinct SmsCaptchaApi
            // objects; nothing here caches or reuses an instance.
            case 3:
                impl = new SmsCaptchaApi();
                break;

            case 4:
                impl = new RegisterRequest();
                break;

            case 5:
                impl = new LoginV2Request();
                break;

            case 6:
                impl = new CheckSmsCaptchaRequest();
                break;

            case 7:
                impl = new FindPasswordRequest();
                break;

            case 8:
                impl = new GetRssTypeListRequest();
                break;

            case 9:
                impl = new GetRssListRequest();
                break;

            case 10:
                impl = new SetRssRequest();
                break;

            case 11:
                impl = new GetMyRssListRequest();
                break;

            case 12:
                impl = new DefaultChannelListApi();
                break;

            case 13:
                impl = new GetChannelListRequest();
                break;

            case 14:
                impl = new SetChannelListRequest();
                break;

            case 15:
                impl = new ContentListApi();
                break;

            case 16:
                impl = new CommentAddRequest();
                break;

            case 17:
                impl = new CommentListApi();
                break;

            case 18:
                impl = new CommentLikeRequest();
                break;

            case 19:
                impl = new FavoriteApi();
                break;

            case 20:
                impl = new CancelFavoriteApi();
                break;

            case 21:
                impl = new ShareContentRequest();
                break;

            case 22:
                impl = new GetRssContentListRequest();
                break;

            case 23:
                impl = new FavoriteListApi();
                break;

            case 24:
                impl = new SearchTitleRequest();
                break;

            case 25:
                impl = new GetMemberInfoRequest();
                break;

            case 26:
                impl = new ContentApi();
                break;

            case 27:
                impl = new SearchHotWordsRequest();
                break;

            case 28:
                impl = new ModifyMemberRequest();
                break;

            case 29:
                impl = new UploadAvatarRequest();
                break;

            case 30:
                impl = new WxUserInfoRequest();
                break;

            case 31:
                impl = new LogoutRequest();
                break;

            case 32:
                impl = new ReceiveGiftRequest();
                break;

            case 33:
                impl = new GetRssDetailRequest();
                break;

            case 34:
                impl = new ModifyPasswordRequest();
                break;

            // Classes that are not imported above are written with their full package name. Both
            // forms refer to the same class, so either can be used when adding a case.
            case 35:
                impl = new com.norvarel.qukan.api.GetHeartRequest();
                break;

            case 36:
                // The value leaves create typed as LookupSource. AppUpdate and the other
                // BaseRequest subclasses shown must therefore be assignable to LookupSource for
                // this line to compile. AppUpdate's own resolve yields an UpdateModel.
                impl = new AppUpdate();
                break;
            // Case order has no effect on matching, because the switch jumps straight to the label
            // equal to type. Cases may be grouped or reordered freely, as long as each one keeps
            // its break.
            case 37:
                impl = new AppConfigApi();
                break;
            case 38:
                impl = new com.norvarel.qukan.api.SyncContactsRequest();
                break;

            case 39:
                impl = new InviteShareReportRequest();
                break;
            case 40:
                impl = new CommentReplyApi();
                break;
            case 41:
                impl = new ReportOffenceRequest();
                break;
            case 42:
                // BindWx at type 42 and BindWxApi at type 147 are two different classes. BindWx's
                // resolve parses the reply into an EmptyModel.
                impl = new BindWx();
                break;
            case 43:
                impl = new UnfoldReplyRequest();
                break;

            case 44:
                impl = new AppLogRequest();
                break;
            case 45:
                impl = new com.norvarel.qukan.api.HotCommentListApi();
                break;

            case 46:
                impl = new com.norvarel.qukan.api.UploadWifiEncryptRequest();
                break;

            case 47:
                impl = new com.norvarel.qukan.api.AppInstallRequest();
                break;
            case 48:
                impl = new com.norvarel.qukan.api.ImgCaptchaApi();
                break;
            case 49:
                impl = new UnlikeApi();
                break;
            case 50:
                impl = new ContentViewApi();
                break;
            case 51:
                impl = new com.norvarel.qukan.api.ContentReadApi();
                break;

            case 52:
                impl = new RecommendListApi();
                break;
            case 53:
                impl = new ExtendReportRequest();
                break;
            case 54:
                impl = new com.norvarel.qukan.api.CommentAuditRequest();
                break;
            case 55:
                impl = new com.norvarel.qukan.api.FreezeMemberRequest();
                break;
            case 56:
                impl = new com.norvarel.qukan.api.UploadFileRequest();
                break;
            case 57:
                impl = new com.norvarel.qukan.api.CardListApi();
                break;
            case 58:
                impl = new com.norvarel.qukan.api.InterestPointCollectRequest();
                break;
            case 59:
                impl = new GuestInfoApi();
                break;
            case 60:
                impl = new FoundListApi();
                break;
            case 61:
                impl = new com.norvarel.qukan.api.GetTokenRequest();
                break;
            case 62:
                impl = new com.norvarel.qukan.api.ReceiveGiftCoinRequest();
                break;
            case 63:
                impl = new FeedbackApi();
                break;
            case 64:
                impl = new MsgBoxRequest();
                break;
            case 65:
                impl = new com.norvarel.qukan.api.GetFollowsRequest();
                break;
            case 66:
                impl = new com.norvarel.qukan.api.CancelFollowRequest();
                break;
            case 67:
                impl = new com.norvarel.qukan.api.BatchFollowRequest();
                break;
            case 68:
                impl = new com.norvarel.qukan.api.RecommendAuthorsRequest();
                break;
            case 69:
                impl = new com.norvarel.qukan.api.AuthorInfoRequest();
                break;
            case 70:
                impl = new com.norvarel.qukan.api.AuthorCategoryListRequest();
                break;
            case 71:
                impl = new com.norvarel.qukan.api.ArticleListRequest();
                break;
            case 72:
                impl = new com.norvarel.qukan.api.VideoListRequest();
                break;
            case 73:
                impl = new com.norvarel.qukan.api.GetAuthorListRequest();
                break;
            case 74:
                impl = new com.norvarel.qukan.api.AuthorHomeShareRequest();
                break;
            case 75:
                impl = new PositioningRequest();
                break;
            case 76:
                impl = new PayRequest();
                break;
            case 77:
                // Type 77 returns CheckTelphoneRegister. Its resolve produces a
                // CheckRegisterResponseModel rather than the EmptyModel that several other shown
                // classes return.
                impl = new CheckTelphoneRegister();
                break;
            case 78:
                impl = new ErrorReportApi();
                break;
            case 79:
                impl = new ColdStartApi();
                break;
            case 80:
                impl = new AdConfigApi();
                break;
            case 81:
                // Type 81 builds UnlikeV2Api and type 49 builds UnlikeApi, so both numbers stay
                // mapped to separate classes.
                impl = new com.norvarel.qukan.api.UnlikeV2Api();
                break;
            case 82:
                impl = new com.norvarel.qukan.api.LikeV2Request();
                break;

            case 83:
                // InviteCodeRequest and AnswerInviteCodeRequest at type 113 are separate classes behind
                // separate type numbers.
                impl = new com.norvarel.qukan.api.InviteCodeRequest();
                break;
            case 84:
                // Type 84 yields CareerEduList, whose parseModel deserializes into
                // CareerEduListModel.
                impl = new CareerEduList();
                break;
            case 85:
                // Type 85 yields ChangeWx, the shown class that parses into BaseResponseModel.
                impl = new ChangeWx();
                break;
            case 86:
                impl = new com.norvarel.qukan.api.GetVideoInfoRequest();
                break;

            case 87:
                impl = new StrictLoginRequest();
                break;
            case 88:
                impl = new com.norvarel.qukan.api.ModifyPasswordBySmsRequest();
                break;
            case 89:
                impl = new ShareArticleRequest();
                break;
            case 90:
                impl = new com.norvarel.qukan.api.AlipayAuthParamsRequest();
                break;
            case 91:
                // ZfbBind (91) and ZfbChangeBind (93) both parse into EmptyModel and differ only
                // in the endpoint their getName returns. Type 92, between them, builds an
                // unrelated class.
                impl = new ZfbBind();
                break;
            case 92:
                impl = new GetStatusBarDataRequest();
                break;
            case 93:
                impl = new ZfbChangeBind();
                break;
            // There is no case for 94 or 95, so create(94) and create(95) fall to default and
            // return null.
            case 96:
                impl = new com.norvarel.qukan.api.QuPwdConfigRequest();
                break;
            case 97:
                impl = new com.norvarel.qukan.api.QuPwdCheckRequest();
                break;
            case 98:
                impl = new com.norvarel.qukan.api.QuPwdOpenRequest();
                break;
            case 99:
                impl = new EventConfigApi();
                break;
            case 100:
                impl = new com.norvarel.qukan.api.MemberShareRequest();
                break;
            case 101:
                impl = new com.norvarel.qukan.api.GotoShareReportRequest();
                break;
            case 102:
                impl = new com.norvarel.qukan.api.ShareReportRequest();
                break;
            case 103:
                impl = new com.norvarel.qukan.api.GetSignRequest();
                break;
            case 104:
                impl = new com.norvarel.qukan.api.GroupInfoRequest();
                break;
            case 105:
                impl = new com.norvarel.qukan.api.SubmitAnswerRequest();
                break;
            case 106:
                impl = new com.norvarel.qukan.api.OutGroupRequest();
                break;
            case 107:
                impl = new com.norvarel.qukan.api.WaitingQuestionRequest();
                break;
            case 108:
                // RichListAltRequest at 108 and RichListRequest at 110 are separate classes, with
                // WinnerRequest at 109 between them.
                impl = new com.norvarel.qukan.api.RichListAltRequest();
                break;
            case 109:
                impl = new com.norvarel.qukan.api.WinnerRequest();
                break;
            case 110:
                impl = new com.norvarel.qukan.api.RichListRequest();
                break;
            case 111:
                impl = new com.norvarel.qukan.api.FinalResultRequest();
                break;
            case 112:
                impl = new com.norvarel.qukan.api.ImInfoApi();
                break;
            case 113:
                impl = new com.norvarel.qukan.api.AnswerInviteCodeRequest();
                break;
            case 114:
                impl = new com.norvarel.qukan.api.InGroupRequest();
                break;
            case 115:
                impl = new ShareTypeControlRequest();
                break;
            case 116:
                impl = new com.norvarel.qukan.api.AssetWxShareRequest();
                break;
            case 117:
                impl = new com.norvarel.qukan.api.AssetQqShareRequest();
                break;
            case 118:
                impl = new com.norvarel.qukan.api.AssetWxTimelineShareRequest();
                break;
            case 119:
                impl = new DomainShareReportRequest();
                break;
            case 120:
                impl = new com.norvarel.qukan.api.WelfareTaskListRequest();
                break;
            case 121:
                impl = new com.norvarel.qukan.api.WithdrawRequest();
                break;
            case 122:
                impl = new GuideApi();
                break;
            // 123 has no case, so create(123) returns null even though 122 and 124 each build an
            // object.
            case 124:
                impl = new com.norvarel.qukan.api.WithdrawPortRequest();
                break;
            case 125:
                impl = new com.norvarel.qukan.api.PassiveSignInRequest();
                break;
            case 126:
                impl = new com.norvarel.qukan.api.PresigninReportDisplayRequest();
                break;
            // 127 likewise has no case and returns null, while 126 and 128 each build an object.
            case 128:
                impl = new GetContFieldsRequest();
                break;
            case 129:
                impl = new com.norvarel.qukan.api.RedBagConfigRequest();
                break;

            case 130:
                impl = new com.norvarel.qukan.api.ReadTimerReportRequest();
                break;
            case 131:
                impl = new com.norvarel.qukan.api.ReadTimerInfoRequest();
                break;
            case 132:
                impl = new com.norvarel.qukan.api.TaskIndexRequest();
                break;
            case 133:
                impl = new com.norvarel.qukan.api.ReceiveTreasureBoxRequest();
                break;

            case 134:
                impl = new HuiHeadlineInfoRequest();
                break;
            case 135:
                impl = new com.norvarel.qukan.api.GetIntPointRewardStatusRequest();
                break;

            case 136:
                impl = new com.norvarel.qukan.api.IntPointRewardRequest();
                break;
            case 137:
                impl = new com.norvarel.qukan.api.IncomeNoticeShowRequest();
                break;
            case 138:
                // Type 138 builds BindTelApi, which is a different class from the BindTelByMember
                // returned for type 148.
                impl = new BindTelApi();
                break;
            case 139:
                impl = new GetIntPointCfgRequest();
                break;
            // Types 140 through 143 have no case, so create(141), for example, returns null.
            case 144:
                // PathApi takes its path as a constructor argument. Types 144 and 145 therefore
                // get the same class configured with different strings, unlike every other case,
                // which takes no argument.
                impl = new PathApi("/member/isDeviceReport");
                break;
            case 145:
                impl = new PathApi("/content/guideBannerClick");
                break;
            case 146:
                impl = new GetMemberBindTeacherDataRequest();
                break;
            case 147:
                impl = new BindWxApi();
                break;
            case 148:
                // BindTelByMember, at 148, parses its reply into EmptyModel.
                impl = new BindTelByMember();
                break;
            case 149:
                impl = new BottomNavToastApi();
                break;
            // 385 is the only type above 149, so every number from 150 to 384 returns null.
            // SwitchAccount parses its reply into a UserModel.
            case 385:
                impl = new SwitchAccount();
                break;
            // An unknown type is not reported here: no exception is thrown and nothing is logged.
            // The switch simply exits with impl still null.
            default:
                break;
        }
        // This is the only exit point. Every matching case assigns impl and breaks to here, so the
        // method returns either one new object or null.
        return impl;
    }
}
