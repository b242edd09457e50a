/*
 * Stores the game's text as static string tables filled once, when the class is initialized, and
 * hands out rows of them by index. There are three tables. In quests, each entry is a group of
 * three one-string rows. In tutorials, each row holds one or more lines. In dialogues, rows vary
 * in length. getQuestTitle, getQuestInfo and getTutorial index straight into the tables and return
 * the stored inner arrays themselves, so every caller reads the same shared objects. Callers
 * choose every index, and no method here checks bounds, so a bad index surfaces as an
 * ArrayIndexOutOfBoundsException from the lookup.
 */
package main;

/**
 * Story text of the game: quest titles and descriptions, tutorial and
 * narration lines, and the dialogue of the scenes.
 */
public final class StoryText {

    /**
     * Package-visible static int that holds a single value for the whole program, because it is
     * static rather than per instance. The first static block gives it its starting value of zero
     * before any text table is built.
     */
    static int counter;
    /**
     * Quest table indexed as quests[quest][part][line]. Part 0 is the row getQuestTitle returns
     * and part 1 is the row getQuestInfo returns. Each group also has a part 2, so every group has
     * exactly three parts, and in the data below every part holds exactly one string. The literal
     * defines seven groups, so valid quest indices are 0 to 6. The field is package-visible and
     * not final, so code in package main can replace the table or its rows, and the getters will
     * then return whatever is stored at call time.
     */
    static String[][][] quests;
    /**
     * Tutorial and narration table indexed as tutorials[row][line]. It is private, so code outside
     * this class reaches it only through getTutorial. The literal defines 46 rows, giving valid
     * indices 0 to 45. Most rows hold one string, but row 8 holds two. Rows 12 and 13 hold
     * identical text, so either index yields the same line.
     */
    private static String[][] tutorials;

    static {
        // Sets the counter to zero, the same value Java already gives an uninitialized static int.
        // It happens here, in the first static block, because static initializers run in source
        // order, ahead of the quest table and the later tables.
        counter = 0;
        // Builds all seven quest groups in one literal. Each group is three single-element rows,
        // so for any quest q, quests[q][0][0] and quests[q][1][0] exist. For example, quests[3][1]
        // is a one-element array, and quests[3][1][0] is its only string. Keep the three-row shape
        // when adding a quest, because the getters assume parts 0 and 1 are present.
        quests = new String[][][]{
            {
                {"Nhi\u1ec7m v\u1ee5 m\u1edbi:Ti\u00eau di\u1ec7t \u0111\u1ed9i qu\u00e2n Kh\u0103n V\u00e0ng."},
                {"Th\u00f4ng tin nhi\u1ec7m v\u1ee5:Ti\u00eau di\u1ec7t to\u00e0n b\u1ed9 qu\u00e2n Kh\u0103n V\u00e0ng."},
                {"Nhi\u1ec7m v\u1ee5:Ti\u00eau di\u1ec7t qu\u00e2n Kh\u0103n V\u00e0ng."}},
            {
                {"Nhi\u1ec7m v\u1ee5 m\u1edbi:Ti\u00eau di\u1ec7t to\u00e1n c\u01b0\u1edbp."},
                {"Th\u00f4ng tin nhi\u1ec7m v\u1ee5:Ti\u00eau di\u1ec7t to\u00e0n b\u1ed9 to\u00e1n c\u01b0\u1edbp,sau \u0111\u00f3 ti\u1ebfp t\u1ee5c t\u00ecm ki\u1ebfm \u0110i\u00eau Thuy\u1ec1n."},
                {"Nhi\u1ec7m v\u1ee5:Ti\u00eau di\u1ec7t to\u00e1n c\u01b0\u1edbp."}},
            {
                {"Nhi\u1ec7m v\u1ee5 m\u1edbi:Ti\u00eau di\u1ec7t t\u00e0n d\u01b0 qu\u00e2n."},
                {"Th\u00f4ng tin nhi\u1ec7m v\u1ee5:Ti\u00eau di\u1ec7t to\u00e0n b\u1ed9 t\u00e0n qu\u00e2n Kh\u0103n V\u00e0ng."},
                {"Nhi\u1ec7m v\u1ee5:Ti\u00eau di\u1ec7t to\u00e0n b\u1ed9 t\u00e0n qu\u00e2n."}},
            {
                {"Nhi\u1ec7m v\u1ee5 m\u1edbi:T\u00ecm manh m\u1ed1i."},
                {"Th\u00f4ng tin nhi\u1ec7m v\u1ee5:Nghe ng\u00f3ng t\u1eeb ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng tr\u1ebb,l\u1ea7n theo manh m\u1ed1i n\u00e0y."},
                {"Nhi\u1ec7m v\u1ee5:T\u00ecm manh m\u1ed1i."}},
            {
                {"Nhi\u1ec7m v\u1ee5 m\u1edbi:Chi\u1ebfn d\u1ecbch."},
                {"Th\u00f4ng tin nhi\u1ec7m v\u1ee5:Chi\u1ebfn \u0111\u1ea5u v\u1edbi \u0111\u1ed9i qu\u00e2n Kh\u0103n V\u00e0ng v\u00e0 ti\u00eau di\u1ec7t ch\u00fang."},
                {"Nhi\u1ec7m v\u1ee5:Chi\u1ebfn d\u1ecbch."}},
            {
                {"Nhi\u1ec7m v\u1ee5 m\u1edbi :Tr\u1ea3 th\u00f9."},
                {"Th\u00f4ng tin nhi\u1ec7m v\u1ee5:B\u1ea3o v\u1ec7 \u0110\u1ed5ng Tr\u00e1c,ti\u00eau di\u1ec7t to\u00e1n c\u01b0\u1edbp."},
                {"Nhi\u1ec7m v\u1ee5:Tr\u1ea3 th\u00f9."}},
            {
                {"Nhi\u1ec7m v\u1ee5 m\u1edbi:T\u00ecm ki\u1ebfm \u0110i\u00eau Thuy\u1ec1n."},
                {"Th\u00f4ng tin v\u1ec1 nhi\u1ec7m v\u1ee5:\u0110\u1ed5ng Tr\u00e1c \u0111ang chu\u1ea9n b\u1ecb th\u00e0nh h\u00f4n v\u1edbi \u0110i\u00eau Thuy\u1ec1n,n\u00f3i v\u1edbi h\u1eafn."},
                {"Nhi\u1ec7m v\u1ee5:T\u00ecm ki\u1ebfm \u0110i\u00eau Thuy\u1ec1n."}}};
    }

    static {
        // This second static block runs after the first one and before the dialogues initializer
        // further down. All three tables are therefore assigned during class initialization,
        // before any getter in this class can execute. A row is a whole array, so a caller that
        // takes tutorials[8] gets two lines and should loop over its length rather than read only
        // element 0.
        tutorials = new String[][]{{"S\u1eed d\u1ee5ng ph\u00edm di chuy\u1ec3n ho\u1eb7c c\u00e1c ph\u00edm s\u1ed1 2/8/4/6 \u0111\u1ec3 di chuy\u1ec3n,ph\u00edm Ok ho\u1eb7c ph\u00edm s\u1ed1 5 \u0111\u1ec3 t\u1ea5n c\u00f4ng,c\u00e1c ph\u00edm 0/3/7/9 \u0111\u1ec3 tung ra c\u00e1c k\u1ef9 n\u0103ng."},
            {"S\u1eed d\u1ee5ng \u0111\u1ea1n cung \u0111\u1ec3 ti\u00eau di\u1ec7t \u0111\u1ecbch th\u1ee7."},
            {"S\u1eed d\u1ee5ng ph\u00edm di chuy\u1ec3n \u0111\u1ec3 nh\u1eafm m\u1ee5c ti\u00eau,sau \u0111\u00f3 nh\u1ea5n ph\u00edm OK \u0111\u1ec3 b\u1eafn,nh\u1eefng t\u1ea3ng \u0111\u00e1 s\u1ebd ti\u00eau di\u1ec7t \u0111\u01b0\u1ee3c nhi\u1ec1u qu\u00e2n \u0111ich,ph\u1ea3i ti\u00eau di\u1ec7t to\u00e0n b\u1ed9 \u0111\u1ecbch th\u1ee7 \u0111\u1ec3 v\u01b0\u1ee3t qua ch\u1eb7ng n\u00e0y.N\u1ebfu \u0111\u1ecbch th\u1ee7 tr\u1ed1n tho\u00e1t \u0111\u01b0\u1ee3c,tr\u00f2 ch\u01a1i s\u1ebd k\u1ebft th\u00fac."},
            {"L\u00e3 B\u1ed1 ti\u00eau di\u1ec7t to\u00e0n b\u1ed9 \u0111\u1ecbch th\u1ee7 m\u00e0 kh\u00f4ng c\u1ea7n s\u1eed d\u1ee5ng k\u1ef9 n\u0103ng m\u1ea1nh nh\u1ea5t c\u1ee7a m\u00ecnh."},
            {"\u0110\u1ea7u ti\u00ean h\u00e3y lo\u1ea1i b\u1ecf c\u00e1c ch\u01b0\u1edbng ng\u1ea1i v\u1eadt."},
            {"B\u1eaby ch\u00f4ng \u1edf tr\u01b0\u1edbc m\u1eb7t \u0111ang ng\u0103n c\u1ea3n b\u01b0\u1edbc ti\u1ebfn,h\u00e3y s\u1eed d\u1ee5ng c\u00e2y cung \u0111\u1ec3 lo\u1ea1i b\u1ecf c\u00e1c v\u1eadt c\u1ea3n v\u00e0 v\u01b0\u1ee3t qua ch\u1eb7ng n\u00e0y.Khi c\u00e1c b\u1eaby ch\u00f4ng \u0111\u00f3ng l\u1ea1i,v\u0169 kh\u00ed s\u1ebd chuy\u1ec3n th\u00e0nh c\u00e2y k\u00edch,v\u00e0 b\u1ea1n kh\u00f4ng th\u1ec3 s\u1eed d\u1ee5ng k\u1ef9 n\u0103ng khi v\u1eabn c\u1ea7m cung"},
            {"Tr\u00e1nh \u0111\u00f2n t\u1ea5n c\u00f4ng t\u1eeb chi\u1ebfn xa.Ch\u1ecdn ph\u00edm OK ho\u1eb7c ph\u00edm 5 \u0111\u1ec3 t\u1ea5n c\u00f4ng chi\u1ebfn xa khi n\u00f3 ti\u1ebfn \u0111\u1ebfn g\u1ea7n,chi\u00eau n\u00e0y s\u1ebd khi\u1ebfn n\u00f3 ph\u1ea3i l\u00f9i l\u1ea1i m\u1ed9t kho\u1ea3ng.H\u00e3y lo\u1ea1i b\u1ecf to\u00e0n b\u1ed9 r\u00e0o c\u1ea3n v\u00e0 v\u01b0\u1ee3t qua ch\u1eb7ng n\u00e0y.Khi m\u1ee9c HP c\u1ea1n ki\u1ec7t game s\u1ebd k\u1ebft th\u00fac."},
            {"BOSS,\u1ede \u0111\u00f3 s\u1ebd c\u00f3 r\u1ea5t nhi\u1ec1u Boss v\u1edbi c\u00e1c c\u1ea5p \u0111\u1ed9 kh\u00e1c nhau,b\u1ea1n n\u00ean t\u1ea1o l\u1ee3i th\u1ebf tr\u01b0\u1edbc nh\u1eefng \u0111i\u1ec3m y\u1ebfu c\u1ee7a ch\u00fang.BOSS th\u01b0\u1eddng m\u1ea1nh h\u01a1n c\u00e1c \u0111\u1ecbch th\u1ee7 th\u00f4ng th\u01b0\u1eddng,b\u1ea1n c\u1ea7n th\u1eadt c\u1ea9n th\u1eadn tr\u01b0\u1edbc ch\u00fang."},
            {"??:AH!!!!",
            "??:Ai n\u00e9m c\u00e1i g\u00ec v\u1eady? Th\u1eadt kinh kh\u1ee7ng.D\u00f9 n\u00f3 kh\u00f4ng tr\u00fang v\u00e0o ta nh\u01b0ng \u0111\u00e3 \u1ea3nh h\u01b0\u1edbng x\u1ea5u t\u1edbi nh\u1eefng b\u00f4ng hoa."},
            {"C\u01a1n gi\u00f3 \u0111\u00e3 th\u1ed5i bay t\u00f3c c\u1ee7a L\u00e3 B\u1ed1 ,v\u00e0 huynh \u1ea5y tr\u00f4ng th\u1eadt \u0111\u00e1ng s\u1ee3."},
            {"H\u00e3y \u0111\u1ec3 ch\u00fang ta g\u1eb7p ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng \u0111\u00f3......"},
            {"\u0110\u1ed5ng Tr\u00e1c lau s\u1ea1ch nh\u1eefng v\u1ebft b\u1ea9n tr\u00ean ph\u1ee5c trang c\u1ee7a \u0110i\u00eau Thuy\u1ec1n v\u00e0 mang n\u00e0ng \u1ea5y \u0111i."},
            {"M\u1ed9t canh gi\u1edd tr\u00f4i qua..."}, {"M\u1ed9t canh gi\u1edd tr\u00f4i qua..."},
            {"L\u00e3 B\u1ed1 nh\u00ecn th\u1ea5y v\u1ebft b\u1ea9n tr\u00ean chi\u1ebfc h\u00e0i c\u1ee7a m\u1ed9t c\u00f4 n\u01b0\u01a1ng"},
            {"Tr\u01b0\u01a1ng Phi \u0111\u00e3 \u0111\u1ee3i m\u1ed9t th\u1eddi gian d\u00e0i nh\u01b0ng L\u00e3 B\u1ed1 v\u1eabn ch\u01b0a h\u1ed3i \u0111\u00e1p .Sau \u0111\u00f3 Tr\u01b0\u01a1ng Phi \u0111\u00e3 t\u00ecm ki\u1ebfm m\u1ed9t c\u00e1ch k\u1ef9 l\u01b0\u1ee1ng v\u00e0 th\u1ea5y L\u00e3 B\u1ed1 \u0111ang ng\u1ee7."},
            {"Sau khi h\u1ed9 t\u1ed1ng \u0110\u1ed5ng Tr\u00e1c v\u1ec1 V\u01b0\u01a1ng ph\u1ee7,L\u00e3 B\u1ed1 v\u1eabn kh\u00f4ng nh\u1eadn \u0111\u01b0\u1ee3c b\u1ea5t k\u1ef3 tin t\u1ee9c n\u00e0o v\u1ec1 \u0110i\u00eau Thuy\u1ec1n.Nh\u01b0ng \u0110\u1ed5ng Tr\u00e1c \u0111\u00e3 gi\u1eef l\u1eddi h\u1ee9a v\u00e0 b\u1ed5 nhi\u1ec7m L\u00e3 B\u1ed1 l\u00e0m Trung lang t\u01b0\u1edbng,L\u00e3 B\u1ed1 tr\u1edf th\u00e0nh c\u00e1nh tay ph\u1ea3i c\u1ee7a \u0110\u1ed5ng Tr\u00e1c,v\u1edbi s\u1ee9c m\u1ea1nh v\u00f4 \u0111\u1ecbch huynh \u1ea5y kh\u00f4ng bao gi\u1edd b\u1ecb th\u1ea5t b\u1ea1i v\u00e0 ng\u01b0\u1eddi \u0111\u1eddi x\u01b0ng t\u1ee5ng huynh \u1ea5y l\u00e0 Th\u1ea7n Chi\u1ebfn Tranh.\u0110\u1ed5ng Tr\u00e1c r\u1ea5t t\u1ef1 h\u00e0o v\u1ec1 \u0111i\u1ec1u n\u00e0y n\u00ean \u0111\u00e3 nh\u1eadn L\u00e3 B\u1ed1 l\u00e0m ngh\u0129a t\u1eed.Qu\u00e2n Kh\u0103n V\u00e0ng b\u1ecb \u0111\u00e1nh b\u1ea1i,Tr\u01b0\u01a1ng Gi\u00e1c \u0111\u00e3 t\u1eadp h\u1ee3p t\u1ea5t c\u1ea3 s\u1ed1 binh l\u00ednh c\u00f2n l\u1ea1i \u0111\u1ec3 quy\u1ebft m\u1ed9t tr\u1eadn sinh t\u1eed.\u0110\u1ed5ng Tr\u00e1c \u0111\u00e3 c\u1eed L\u00e3 B\u1ed1 tham chi\u1ebfn,v\u00e0 huynh \u1ea5y \u0111\u00e3 ti\u00eau di\u1ec7t qu\u00e2n Kh\u0103n V\u00e0ng."},
            {"H\u1ee9a Ch\u1eed \u0111\u00e3 m\u1eb7c \u00e1o gi\u00e1p v\u00e0 chu\u1ea9n b\u1ecb s\u1eb5n s\u00e0ng chi\u1ebfn \u0111\u1ea5u v\u1edbi L\u00e3 B\u1ed1!"},
            {"Ng\u00e0y h\u00f4m sau......"},
            {"Ch\u00e0o m\u1eebng ng\u01b0\u1eddi ch\u01a1i \u0111\u1ebfn v\u1edbi th\u1ebf gi\u1edbi c\u1ee7a chi\u1ebfn tranh v\u00e0 m\u01b0u l\u01b0\u1ee3c,ti\u1ebfp theo l\u00e0 h\u01b0\u1edbng d\u1eabn ch\u01a1i.Ph\u00edm s\u1ed1 2,8,4,6 d\u00f9ng \u0111\u1ec3 di chuy\u1ec3n l\u00ean tr\u00ean,xu\u1ed1ng d\u01b0\u1edbi,sang tr\u00e1i,sang ph\u1ea3i,"},
            {"\u1ea4n ph\u00edm 5 ho\u1eb7c Ok \u0111\u1ec3 t\u1ea5n c\u00f4ng v\u00e0 h\u00e3y \u1ea5n ti\u1ebfp \u0111\u1ec3 ti\u1ebfp t\u1ee5c \u0111\u00e1nh."},
            {"B\u00e2y gi\u1edd \u0111\u1ec3 t\u1ea5n c\u00f4ng \u0111\u1ecbch th\u1ee7 v\u00e0 t\u1ea1o ra li\u00ean ho\u00e0n ch\u01b0\u1edfng."},
            {"\u1ea4n ph\u00edm 3 \u0111\u1ec3 s\u1eed d\u1ee5ng k\u1ef9 n\u0103ng \u201cDao g\u0103m\u201d."},
            {"K\u1ef9 n\u0103ng c\u00f3 kh\u1ea3 n\u0103ng s\u00e1t th\u01b0\u01a1ng cao,nh\u01b0ng s\u1eed d\u1ee5ng n\u00f3 t\u1ed1n MP.Khi MP c\u1ea1n ki\u1ec7t,b\u1ea1n kh\u00f4ng th\u1ec3 s\u1eed d\u1ee5ng th\u00eam b\u1ea5t k\u1ef3 k\u1ef9 n\u0103ng n\u00e0o."},
            {"S\u1eed d\u1ee5ng thu\u1ed1c \u0111\u1ec3 kh\u00f4i ph\u1ee5c MP."},
            {"Ch\u1ecdn ph\u00edm 9 \u0111\u1ec3 s\u1eed d\u1ee5ng k\u1ef9 n\u0103ng \u201c\u0110\u1eadp v\u1ee1\u201d."},
            {"Ch\u1ecdn ph\u00edm 7 \u0111\u1ec3 s\u1eed d\u1ee5ng k\u1ef9 n\u0103ng \u201cPh\u1ea3n c\u00f4ng\u201d."},
            {"Khi m\u1ee9c n\u0103ng l\u01b0\u1ee3ng MP \u0111\u1ea7y,b\u1ea1n c\u00f3 th\u1ec3 \u1ea5n ph\u00edm 0 \u0111\u1ec3 tung ra c\u00e1c k\u1ef9 n\u0103ng."},
            {"C\u00e1c k\u1ef9 n\u0103ng ti\u00eau t\u1ed1n nhi\u1ec1u MP,v\u00e0 n\u00f3 c\u00f3 th\u1ec3 t\u1ea5n c\u00f4ng h\u1ea7u h\u1ebft c\u00e1c \u0111\u1ecbch th\u1ee7 .B\u1ea1n c\u00f3 th\u1ec3 nh\u1eadn \u0111\u01b0\u1ee3c MP b\u1eb1ng c\u00e1ch chi\u1ebfn \u0111\u1ea5u v\u1edbi k\u1ebb th\u00f9."},
            {"H\u01a1n n\u1eefa,s\u1eed d\u1ee5ng thu\u1ed1c HP c\u00f3 th\u1ec3 ph\u1ee5c h\u1ed3i l\u1ea1i l\u01b0\u1ee3ng HP."},
            {"H\u01b0\u1edbng d\u1eabn k\u1ebft th\u00fac,Hy v\u1ecdng b\u1ea1n c\u00f3 nh\u1eefng gi\u00e2y ph\u00fat vui v\u1ebb trong game."},
            {"\u6709\u4e00\u4e2a\u4eba\u6628\u5929\u665a\u4e0a\u5077\u4e1c\u897f\u4e86\uff0c\u505a\u8d3c\u5fc3\u865a\uff0c\u662f\u8c01\u5462?"},
            {"sorry\uff0c\u731c\u9519\u4e86\uff01"},
            {"\u606d\u559c\u4f60\uff0c\u731c\u5bf9\u4e86\uff01\u8bf7\u8fdb\u5165\u4e0b\u4e00\u9898\uff01"},
            {"\u73b0\u5728\u8fdb\u5165\u731c\u8c1c\u5c0f\u6e38\u620f\uff0c\u5404\u4f4d\u4eb2\u7231\u7684\u670b\u53cb\u4eec\u4f11\u606f\u4e00\u4e0b\u5566\uff01"},
            {"\u5de6\u8fb9\u54ea\u4e2a\u4eba\u548c\u6843\u56ed\u4e09\u7ed3\u4e49\u65e0\u5173\u554a?\u9760\u8fd1\u4ed6\uff0c\u63095\u952e\u6216\u8005\u786e\u5b9a\u952e\u4fbf\u53ef\u63ed\u6653\u7b54\u6848\u5965\uff01"},
            {"\u4e0b\u9762\u662f\u968f\u673a\u7b54\u6848\u7684\u6e38\u620f\uff0c\u8bd5\u8bd5\u4f60\u7684\u8fd0\u6c14\u5427\uff01\u5415\u5e03\u60f9\u8c82\u8749\u751f\u6c14\u4e86\uff0c\u8c82\u8749\u4f1a\u50cf\u8c01\u54ed\u8bc9?"},
            {"\u731c\u731c\u5de6\u8fb9\u54ea\u4e2a\u4eba\u7684\u5934\u53d1\u548c\u6e38\u620f\u7b56\u5212\u4eba\u7684\u5934\u53d1\u5dee\u4e0d\u591a\u957f\u554a?"},
            {"\u606d\u559c\u4f60\uff0c\u731c\u5bf9\u4e86\uff01\u901a\u5173\u6210\u529f\uff01\u63a5\u4e0b\u6765\u7684\u6e38\u620f\u66f4\u7cbe\u5f69"},
            {"Thua tr\u1eadn,tr\u00f2 ch\u01a1i k\u1ebft th\u00fac."},
            {"\u0110\u00e2y kh\u00f4ng ph\u1ea3i th\u1eddi \u0111i\u1ec3m \u0111\u1ec3 l\u00e0m ng\u01b0\u1eddi t\u1ed1t,b\u1ea1n c\u1ea7n c\u00f3 v\u0169 kh\u00ed t\u1ed1t.Thi\u00ean h\u1ea1 \u0111\u1ed3n r\u1eb1ng c\u00f3 m\u1ed9t s\u1ed1 b\u00e1u v\u1eadt v\u00f4 c\u00f9ng quy\u1ec1n ph\u00e9p \u0111ang \u0111\u01b0\u1ee3c ch\u00f4n gi\u1ea5u \u1edf \u0111\u00e2u \u0111\u00f3.N\u1ebfu \u0111o\u1ea1t \u0111\u01b0\u1ee3c m\u1ed9t th\u1ee9 b\u1ea1n c\u00f3 th\u1ec3 th\u1ed1ng nh\u1ea5t thi\u00ean h\u1ea1 ."},
            {"K\u00edch B\u1ea1c:B\u00e1u v\u1eadt \u201cK\u00edch B\u1ea1c\u201d.\u0110\u01b0\u1ee3c l\u00e0m t\u1eeb b\u1ea1c nguy\u00ean ch\u1ea5t,v\u1edbi \u00e1nh s\u00e1ng b\u1ea1c ch\u00f3i l\u00f3a Thi\u00ean h\u1ea1 \u0111\u1ed3n r\u1eb1ng Th\u1ea7n Chi\u1ebfn Tranh \u0111\u00e3 t\u1eebng s\u1eed d\u1ee5ng n\u00f3.ATT+150,t\u1ef1 \u0111\u1ed9ng trang b\u1ecb khi phong \u1ea5n \u0111\u01b0\u1ee3c gi\u1ea3i "},
            {"K\u00edch l\u01b0\u1ee1i li\u1ec1m:B\u00e1u v\u1eadt c\u1ed5 x\u01b0a,\u201cK\u00edch l\u01b0\u1ee1i li\u1ec1m\u201d.Ph\u1ea7n \u0111\u1ea7u c\u1ee7a chi\u1ebfc k\u00edch c\u00f3 h\u00ecnh l\u01b0\u1ee1i li\u1ec1m,m\u00e0u xanh.Thi\u00ean h\u1ea1 \u0111\u1ed3n r\u1eb1ng th\u1ee9 v\u0169 kh\u00ed n\u00e0y \u0111\u01b0\u1ee3c t\u1ea1o ra t\u1eeb \u0111\u00e1 M\u1eb7t Tr\u0103ng.ATT+300,t\u1ef1 \u0111\u1ed9ng trang b\u1ecb khi phong \u1ea5n \u0111\u01b0\u1ee3c gi\u1ea3i."},
            {"K\u00edch V\u00e0ng:V\u00f4 c\u00f9ng gi\u00e1 tr\u1ecb,'K\u00edch V\u00e0ng',v\u0169 kh\u00ed \u0111\u01b0\u1ee3c l\u00e0m t\u1eeb v\u00e0ng,v\u00ec v\u1eady n\u00f3 v\u00f4 c\u00f9ng gi\u00e1 tr\u1ecb,v\u00e0 s\u1ee9c m\u1ea1nh s\u1ebd t\u0103ng nhanh khi b\u1ea1n gi\u1ea3i tr\u1eeb phong \u1ea5n c\u1ee7a n\u00f3! ATT+450,t\u1ef1 \u0111\u1ed9ng trang b\u1ecb khi phong \u1ea5n \u0111\u01b0\u1ee3c h\u00f3a gi\u1ea3i."},
            {"K\u00edch Thanh Long:Lo\u00e0i ng\u01b0\u1eddi ch\u1ec9 bi\u1ebft t\u1edbi ki\u1ebfm Thanh Long,nh\u01b0ng h\u1ecd kh\u00f4ng bi\u1ebft r\u1eb1ngc\u00f3 m\u1ed9t th\u1ee9 v\u0169 kh\u00ed l\u1ee3i h\u1ea1i h\u01a1n r\u1ea5t nhi\u1ec1u ch\u00ednh l\u00e0 K\u00edch Thanh Long.ATT+600,t\u1ef1 \u0111\u1ed9ng trang b\u1ecb khi gi\u1ea3i tr\u1eeb phong \u1ea5n."},
            {"Ph\u01b0\u1ee3ng Thi\u00ean H\u1ecda K\u00edch:Nh\u00e2n trung L\u00e3 B\u1ed1,m\u00e3 trung X\u00edch Th\u1ed1.Ph\u01b0\u1ee3ng Thi\u00ean H\u1ecda K\u00edch l\u00e0 th\u1ee9 v\u0169 kh\u00ed L\u00e3 B\u1ed1 chuy\u00ean s\u1eed d\u1ee5ng.Thi\u00ean h\u1ea1 \u0111\u1ed3n r\u1eb1ng ch\u00ednh L\u00fd \u0110i\u1ec3n \u0111\u00e3 l\u00e0m ra n\u00f3,m\u1ed9t b\u00e1u v\u1eadt.ATT+1000,t\u1ef1 \u0111\u1ed9ng trang b\u1ecb khi phong \u1ea5n \u0111\u01b0\u1ee3c gi\u1ea3i tr\u1eeb.."}};
    }

    /**
     * The dialogue table is assigned by a field initializer, which Java runs in source order along
     * with the static blocks, so it is set last, after tutorials. Rows range from a single string
     * to long runs of strings, so a consumer must use dialogues[i].length to know how many lines a
     * row has. The field is package-visible and there is no accessor for it in this class, so code
     * in package main indexes it directly and shares the one array.
     */
    static String[][] dialogues = {
        {"L\u00e3 B\u1ed1:H\u1eeb,B\u1ecdn gi\u1eb7c c\u1ecf Kh\u0103n V\u00e0ng,kh\u00f4ng c\u1ea7n s\u1eed d\u1ee5ng qu\u00e2n \u0111\u1ed9i.Ta c\u00f3 th\u1ec3 t\u1ef1 m\u00ecnh ti\u00eau di\u1ec7t ch\u00fang."},
        {"L\u00e3 B\u1ed1:N\u1ebfu ta \u0111\u1ec3 m\u1ea5t kho l\u01b0\u01a1ng.\u0110\u1ed5ng Tr\u00e1c s\u1ebd kh\u00f4ng cung c\u1ea5p th\u00eam l\u01b0\u01a1ng th\u1ef1c cho ta! T_T~~~!"},
        {"T\u01b0\u1edbng qu\u00e2n Kh\u0103n V\u00e0ng:Ch\u00fa \u00fd,\u0111\u00f3 ch\u00ednh l\u00e0 c\u00e1nh tay ph\u1ea3i c\u1ee7a \u0110\u1ed5ng Tr\u00e1c,L\u00e3 B\u1ed1,h\u00e3y c\u1ea9n th\u1eadn."},
        {"T\u01b0\u1edbng qu\u00e2n Kh\u0103n V\u00e0ng:D\u00e0n tr\u1eadn!!!"}, {"L\u00e3 B\u1ed1:\u1ed2 !!!"},
        {"T\u01b0\u1edbng qu\u00e2n Kh\u0103n V\u00e0ng:L\u00e3 B\u1ed1 \u0111ang \u0111\u1ebfn! Nhanh l\u00ean."},
        {"L\u00e3 b\u1ed1:Qu\u00e1 nhi\u1ec1u!",
        "L\u00e3 B\u1ed1:B\u1ecdn gi\u1eb7c c\u1ecf c\u00e1c ng\u01b0\u01a1i \u0111\u1eebng h\u00f2ng \u0111\u00e1nh b\u1ea1i ta."},
        {"L\u00e3 B\u1ed1:S\u1ef1 tr\u1ee3 gi\u00fap t\u1eeb th\u1ea7n linh,l\u1ea1i \u0111\u00e2y.V\u00ec b\u1eefa t\u1ed1i c\u1ee7a ta!"},
        {"L\u00e3 B\u1ed1:V\u1eabn c\u00f2n \u01b0?!"},
        {"L\u00e3 B\u1ed1:Th\u1eadt qu\u00e1 t\u1ea7m th\u01b0\u1eddng."},
        {"T\u01b0\u1edbng qu\u00e2n Kh\u0103n V\u00e0ng:To\u00e0n qu\u00e2n ch\u00fa \u00fd,d\u00f9 ch\u00fang ta kh\u00f4ng th\u1ec3 t\u1ea5n c\u00f4ng h\u1eafn nh\u01b0ng ch\u00fang ta c\u0169ng c\u1ea7n ph\u1ea3i ph\u00f2ng th\u1ee7 th\u1eadt k\u1ef9.Ta kh\u00f4ng th\u1ec3 \u0111\u1ec3 h\u1eafn v\u01b0\u1ee3t qua ch\u00fang ta!"},
        {"L\u00e3 B\u1ed1:H\u1eebm,Ta \u0111ang \u0111\u00f3i.N\u1ebfu ta kh\u00f4ng ti\u00eau di\u1ec7t ch\u00fang ngay b\u00e2y gi\u1edd,Ta s\u1ebd b\u1ecf l\u1ee1 b\u1eefa t\u1ed1i m\u1ea5t."},
        {"L\u00e3 B\u1ed1:Ah!T\u1ea1i sao ng\u01b0\u01a1i kh\u00f4ng \u0111\u1ea7u h\u00e0ng!K\u1ef9 n\u0103ng t\u1ea7m th\u01b0\u1eddng."},
        {"L\u00e3 B\u1ed1:Wow!\u0110\u00e1nh ti\u1ebfp? Kh\u1ec9 th\u1eadt,ta \u0111ang \u0111\u00f3i!",
        "L\u00e3 B\u1ed1:Cha nu\u00f4i,Con hi\u1ec3u l\u00fd do ng\u01b0\u1eddi \u0111\u1ec3 con chi\u1ebfn \u0111\u1ea5u.Ch\u00fang kh\u00f4ng m\u1ea1nh nh\u01b0ng qu\u00e1 \u0111\u00f4ng.",
        "L\u00e3 B\u1ed1:L\u1eafm vai nh\u1eb9 g\u00e1nh,gi\u1edd ta \u0111\u00e3 hi\u1ec3u!"},
        {"L\u00e3 B\u1ed1:Ta s\u1ebd k\u1ebft th\u00fac \u1edf \u0111\u00e2y.",
        "L\u00e3 B\u1ed1:D\u01b0\u1eddng nh\u01b0 c\u00e1c th\u1ee7 l\u0129nh c\u1ee7a \u0111\u1ed9i qu\u00e2n Kh\u0103n V\u00e0ng \u0111\u00e3 ch\u1ebft v\u00e0 ta c\u00f3 th\u1ec3 quay v\u1ec1 d\u00f9ng b\u1eefa r\u1ed3i."},
        {"Ch\u1ee7 so\u00e1i \u0111\u1ed9i qu\u00e2n Kh\u0103n V\u00e0ng:Ya!Ng\u01b0\u01a1i \u0111\u00e3 ti\u00eau di\u1ec7t r\u1ea5t nhi\u1ec1u ng\u01b0\u1eddi c\u1ee7a ta,ta s\u1ebd tr\u1ea3 th\u00f9 cho h\u1ecd."},
        {"L\u00e3 B\u1ed1:\u0110i \u0111i,\u0111\u1eebng l\u00e0m phi\u1ec1n ta,ta c\u1ea7n quay v\u1ec1 d\u00f9ng b\u1eefa t\u1ed1i?"},
        {"Ch\u1ee7 so\u00e1i \u0111\u1ed9i qu\u00e2n Kh\u0103n V\u00e0ng:Kh\u00f4ng \u0111\u01b0\u1ee3c,n\u1ebfu ng\u01b0\u01a1i mu\u1ed1n \u0111i,tr\u01b0\u1edbc ti\u00ean h\u00e3y ti\u00eau di\u1ec7t ta."},
        {"L\u00e3 B\u1ed1:Kh\u00f4ng."},
        {"Ch\u1ee7 so\u00e1i qu\u00e2n Kh\u0103n V\u00e0ng:C\u00fat xu\u1ed1ng \u0111\u1ecba ng\u1ee5c \u0111i."},
        {"L\u00e3 B\u1ed1:???"},
        {"\u0110i\u00eau Thuy\u1ec1n:Hihi,L\u00e3 B\u1ed1 ch\u00e0ng,l\u1ea1i \u0111\u00e2y."},
        {"L\u00e3 B\u1ed1:Mu\u1ed9i mu\u1ed9i,\u0111\u1eebng ch\u1ea1y."}, {"\u0110i\u00eau Thuy\u1ec1n:Ah!!!!"},
        {"L\u00e3 B\u1ed1:N\u00e0ng kh\u00f4ng sao ch\u1ee9?"},
        {"L\u00e3 B\u1ed1:\u00d4i kh\u00f4ng! \u0110i\u00eau Thuy\u1ec1n.",
        "L\u00e3 B\u1ed1:Ta ph\u1ea3i t\u00ecm n\u00e0ng,N\u00e0ng \u0111\u00e2u r\u1ed3i,mu\u1ed9i mu\u1ed9i?."},
        {"L\u00e3 B\u1ed1:Tr\u1eddi \u0111\u1ea5t \u01a1i!Tr\u1eddi \u0111\u1ea5t \u01a1i!N\u00e0ng \u0111ang \u1edf \u0111\u00e2u???"},
        {"??:Ah!!!!", "\u0110\u1ed5ng Tr\u00e1c:Ai mu\u1ed1n \u0111\u00e1nh \u00fap \u0110\u1ed5ng Tr\u00e1c ta.",
        "\u0110\u1ed5ng Tr\u00e1c:Ah!Kh\u1ec9 th\u1eadt!",
        "\u0110\u1ed5ng Tr\u00e1c:HEY!\u0110\u1ee9a tr\u1ebb d\u01b0\u1edbi kia l\u00e0 ng\u01b0\u1eddi c\u1ee7a ai?Ng\u01b0\u01a1i \u0111\u00e3 ph\u1ea1m ph\u1ea3i m\u1ed9t sai l\u1ea7m l\u1edbn!M\u1eb7c d\u00f9 ng\u01b0\u01a1i kh\u00f4ng t\u1ef1 m\u00ecnh \u0111\u00e2m ta,nh\u01b0ng ng\u01b0\u01a1i c\u0169ng kh\u00f4ng th\u1ec3 tr\u1ed1n tr\u00e1nh tr\u00e1ch nhi\u1ec7m!",
        "\u0110\u1ed5ng Tr\u00e1c:V\u00e0,Ng\u01b0\u01a1i \u0111\u00e3 n\u00e9m c\u00e1i g\u00ec? \u0110\u1ec3 ta xem."},
        {"\u0110\u1ed5ng Tr\u00e1c:C\u00e1i g\u00ec?H\u1eb1ng Nga xu\u1ea5t th\u1ebf?"},
        {"\u0110\u1ed5ng Tr\u00e1c:Haha,Th\u1ea7n linh ph\u00f9 h\u1ed9,H\u1eafn \u0111\u00e3 mang t\u1edbi cho ta m\u1ed9t ng\u01b0\u1eddi \u0111\u1eb9p."},
        {"\u0110\u1ed5ng Tr\u00e1c:T\u1eeb gi\u1edd,n\u00e0ng l\u00e0 ng\u01b0\u1eddi ph\u1ee5 n\u1eef c\u1ee7a ta.",
        "\u0110\u1ed5ng Tr\u00e1c:Th\u1ea7n linh ph\u00f9 h\u1ed9,T\u1ea1i sao ta ph\u1ea3i e ng\u1ea1i?"},
        {"L\u00e3 B\u1ed1:Bi\u1ebfn m\u1ea5t?"}, {"L\u00e3 B\u1ed1:Wow!!Kh\u1ec9 th\u1eadt."},
        {"L\u00e3 B\u1ed1:C\u00f3 ph\u1ea3i \u0110i\u00eau Thuy\u1ec1n \u0111\u00e3 b\u1ecb m\u1ed9t ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng \u0111\u01b0a \u0111i?",
        "L\u00e3 B\u1ed1:N\u1ebfu \u0110i\u00eau Thuy\u1ec1n th\u1ee9c d\u1eady."},
        {"L\u00e3 B\u1ed1:Oh qu\u00e1i qu\u1ef7,Ta c\u1ea7n t\u00ecm h\u1eafn ho\u1eb7c cu\u1ed9c s\u1ed1ng c\u1ee7a ta s\u1ebd k\u1ebft th\u00fac."},
        {"\u0110i\u00eau Thuy\u1ec1n:Haha!"},
        {"L\u00e3 B\u1ed1:Thi\u00ean h\u1ea1 qu\u00e1 r\u1ed9ng l\u1edbn!L\u00e0m th\u1ebf n\u00e0o \u0111\u1ec3 ta c\u00f3 th\u1ec3 t\u00ecm n\u00e0ng ?",
        "L\u00e3 B\u1ed1:N\u1ebfu n\u00e0ng bi\u1ebft r\u1eb1ng ta \u0111ang t\u00ecm ki\u1ebfm n\u00e0ng."},
        {"L\u00e3 B\u1ed1:AH!!!H\u1ebft l\u01b0\u01a1ng th\u1ef1c v\u00e0 c\u1ea3 ng\u00e2n l\u01b0\u1ee3ng.",
        "L\u00e3 B\u1ed1:Kh\u00f4nggggg....",
        "L\u00e3 B\u1ed1:Ta kh\u00f4ng th\u1ec3 \u0111\u1ec3 chuy\u1ec7n n\u00e0y x\u1ea3y ra.Kh\u00f4ng bao gi\u1edd."},
        {"K\u1ebb c\u01b0\u1edbp:C\u00e2y n\u00e0y do ta tr\u1ed3ng,\u0111\u01b0\u1eddng n\u00e0y do ta m\u1edf,n\u1ebfu ng\u01b0\u01a1i mu\u1ed1n v\u01b0\u1ee3t qua,h\u00e3y \u0111\u1ec3 l\u1ea1i l\u1ed9 ph\u00ed.",
        "L\u00e3 B\u1ed1:R\u1ebb ti\u1ec1n!", "K\u1ebb c\u01b0\u1edbp:???",
        "K\u1ebb c\u01b0\u1edbp:Ng\u01b0\u01a1i b\u1ecb \u1ea5m \u0111\u1ea7u \u01b0?",
        "L\u00e3 B\u1ed1:Ng\u01b0\u01a1i \u0111\u00e3 c\u00f3 s\u1eb5n thu\u1ed1c ch\u01b0a?"},
        {"K\u1ebb c\u01b0\u1edbp:C\u00e1c huynh \u0111\u1ec7,h\u00e3y ti\u00eau di\u1ec7t h\u1eafn.Cho h\u1eafn xu\u1ed1ng \u0110\u1ecba ng\u1ee5c."},
        {"K\u1ebb c\u01b0\u1edbp:Kh\u1ed1n ki\u1ebfp,th\u1ee7 l\u0129nh b\u1ecdn ta s\u1ebd kh\u00f4ng tha cho ng\u01b0\u01a1i.",
        "L\u00e3 B\u1ed1:V\u1edb v\u1ea9n."},
        {"L\u00e3 B\u1ed1:Ai \u0111ang c\u1ea3n \u0111\u01b0\u1eddng ta?",
        "Tr\u01b0\u01a1ng Phi:Ta l\u00e0 Tr\u01b0\u01a1ng Phi,t\u1ea1i sao ng\u01b0\u01a1i kh\u00f4ng \u0111\u1ea7u h\u00e0ng.",
        "L\u00e3 B\u1ed1:Ng\u01b0\u01a1i kh\u00f4ng ph\u1ea3i H\u1eafc To\u00e0n Phong L\u00fd Qu\u1ef3??"},
        {"Tr\u01b0\u01a1ng Phi:\u0110\u00e2y l\u00e0 Tam Qu\u1ed1c ch\u1ee9 kh\u00f4ng ph\u1ea3i Th\u1ee7y H\u1eed!",
        "L\u00e3 B\u1ed1:Oh.", "L\u00e3 B\u1ed1:Ta qu\u00ean m\u1ea5t."},
        {"Tr\u01b0\u01a1ng Phi:\uff08Gi\u1eadn d\u1eef\uff09\u0110\u1eebng \u0111\u1ed5 l\u1ed7i cho ta khi ng\u01b0\u01a1i kh\u00f4ng th\u1ec3 gi\u1eef n\u1ed5i m\u1ea1ng m\u00ecnh.",
        "Tr\u01b0\u01a1ng Phi:Ng\u01b0\u01a1i gi\u1ebft ng\u01b0\u1eddi c\u1ee7a ta,th\u1eadm ch\u00ed ph\u1ec9 b\u00e1ng ta,sao c\u00f3 th\u1ec3 nh\u01b0 th\u1ebf ch\u1ee9!"},
        {"Tr\u01b0\u01a1ng Phi:Ah!H\u00e3y ch\u1ed1ng m\u1eaft xem ta ti\u00eau di\u1ec7t ng\u01b0\u1eddi nh\u01b0 th\u1ebf n\u00e0o."},
        {"L\u00e3 B\u1ed1:Ti\u1ebfp t\u1ee5c ch\u1ee9?",
        "Tr\u01b0\u01a1ng Phi:Ta c\u1ea3m th\u1ea5y \u0111au b\u1ee5ng.\u0110\u1eebng \u0111\u1ec3 ta tr\u00f4ng th\u1ea5y ng\u01b0\u01a1i l\u1ea7n n\u1eefa,\u0111i \u0111i!",
        "Tr\u01b0\u01a1ng Phi:(H\u1eafn qu\u00e1 m\u1ea1nh!Ta c\u1ea7n t\u00ecm th\u00eam ng\u01b0\u1eddi.)",
        "L\u00e3 B\u1ed1:Th\u1eadt d\u1ec5 d\u00e0ng,\u0111\u1eebng qu\u00e1 v\u1ed9i v\u00e0ng!",
        "L\u00e3 B\u1ed1:(\u0110\u1ed3 b\u1ecf \u0111i)", "Tr\u01b0\u01a1ng Phi:H\u1eebm!"},
        {"L\u00e3 B\u1ed1:\u00d4i tr\u1eddi...H\u00e3y \u0111\u1ec3 ta t\u00ecm th\u1ea5y ng\u01b0\u1eddi c\u00f3 th\u1ec3 \u0111\u00e1nh b\u1ea1i ta,Ta th\u1eadt c\u00f4 \u0111\u01a1n."},
        {"L\u00e3 B\u1ed1:D\u01b0\u1eddng nh\u01b0 ch\u1ec9 c\u00f3 \u0110i\u00eau Thuy\u1ec1n m\u1edbi c\u00f3 th\u1ec3 ng\u0103n ch\u1eb7n ta.Ph\u1ea3i nhanh l\u00ean!"},
        {"L\u00e3 B\u1ed1:Quay l\u1ea1i?",
        "Ch\u1ee7 so\u00e1i qu\u00e2n Kh\u0103n V\u00e0ng:Ta mang t\u1edbi \u0111\u00e2y to\u00e0n b\u1ed9 l\u1ef1c l\u01b0\u1ee3ng c\u1ee7a m\u00ecnh.",
        "L\u00e3 B\u1ed1:L\u1ea1i \u0111\u00e2y"},
        {"Quan V\u0169:Ng\u01b0\u01a1i,\u0111\u1ed3 k\u1ebb c\u01b0\u1edbp.",
        "L\u00e3 B\u1ed1:Uh?Huynh \u0111\u00e0i,Ng\u01b0\u01a1i c\u00f3 nh\u1ea7m l\u1eabn g\u00ec kh\u00f4ng?",
        "Quan V\u0169:Quan V\u0169 ta kh\u00f4ng h\u1ec1 \u0103n c\u1eafp,\u0103n tr\u1ed9m c\u1ee7a ai,ta l\u00e0 ng\u01b0\u1eddi l\u01b0\u01a1ng thi\u1ec7n,v\u00e0 ng\u01b0\u01a1i \u0111\u00e3 \u0111\u1ebfn ph\u00e1 h\u1ee7y cu\u1ed9c s\u1ed1ng b\u00ecnh y\u00ean c\u1ee7a ta!",
        "L\u00e3 B\u1ed1:C\u00e1i \u0111\u00f3 li\u00ean quan g\u00ec \u0111\u1ebfn ta?",
        "Quan V\u0169:H\u1eebm,Ng\u01b0\u01a1i ngh\u0129 r\u1eb1ng ta kh\u00f4ng bi\u1ebft ch\u00ednh l\u00e0 ng\u01b0\u01a1i \u01b0?",
        "Quan V\u0169:Nh\u1eefng k\u1ebb \u0111\u00f3 l\u00e0 ng\u01b0\u1eddi c\u1ee7a ng\u01b0\u01a1i \u0111\u00fang kh\u00f4ng?Ta \u0111\u00e3 nh\u00ecn th\u1ea5y ch\u00fang ch\u1ea1y v\u1ec1 ph\u00eda ng\u01b0\u01a1i.Nh\u00ecn \u0111ao c\u1ee7a ta \u0111\u00e2y!"},
        {"L\u00e3 B\u1ed1:H\u1eafn c\u00f3 v\u1ebb r\u1ea5t gi\u1eadn d\u1eef."},
        {"Quan V\u0169:H\u1eebm,Ta \u0111\u00e3 thua."},
        {"L\u00e3 B\u1ed1:Huynh \u0111\u00e0i,T\u1ea1i sao ng\u01b0\u01a1i ngh\u0129 r\u1eb1ng ta l\u00e0 k\u1ebb c\u01b0\u1edbp?\u0110\u01b0\u1ee3c,H\u00e3y \u0111i \u0111i,ta kh\u00f4ng mu\u1ed1n nh\u00ecn th\u1ea5y ng\u01b0\u01a1i n\u1eefa.",
        "Quan V\u0169:Ta s\u1ebd quay l\u1ea1i."},
        {"L\u00e3 B\u1ed1:\u0110i \u0111i.", "Quan V\u0169:S\u1ebd c\u00f2n g\u1eb7p l\u1ea1i!"},
        {"L\u00e3 B\u1ed1:Oh!Ta c\u1ea7n ngh\u1ec9 ng\u01a1i m\u1ed9t ch\u00fat."},
        {"L\u00e3 B\u1ed1:Ch\u00e0ng trai?",
        "Ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng tr\u1ebb:UH? Huynh \u0111\u00e0i,Ng\u01b0\u1eddi g\u1ecdi ta \u01b0?",
        "L\u00e3 B\u1ed1:\u0110\u00fang v\u1eady."},
        {"Ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng tr\u1ebb:Huynh \u0111\u00e0i.\u0110\u1eebng \u0111i!",
        "L\u00e3 B\u1ed1:Ta c\u00f3 v\u00e0i \u0111i\u1ec1u mu\u1ed1n h\u1ecfi ng\u01b0\u01a1i.",
        "Ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng tr\u1ebb:Oh,\u0111\u01b0\u1ee3c.",
        "L\u00e3 B\u1ed1:Ng\u01b0\u01a1i c\u00f3 nh\u00ecn th\u1ea5y m\u1ed9t c\u00f4 n\u01b0\u01a1ng xinh \u0111\u1eb9p?",
        "Ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng tr\u1ebb:C\u00f4 n\u01b0\u01a1ng xinh \u0111\u1eb9p,ng\u01b0\u1eddi c\u00f3 th\u1ec3 n\u00f3i r\u00f5 h\u01a1n kh\u00f4ng?",
        "L\u00e3 B\u1ed1:Uh...Nh\u01b0 T\u00e2y Thi.",
        "Ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng tr\u1ebb:T\u00e2y Thi,Ng\u01b0\u01a1i kh\u00f4ng l\u1eeba ta ch\u1ee9?"},
        {"L\u00e3 B\u1ed1:L\u1ea1i \u0111\u00e2y!Ng\u01b0\u01a1i c\u00f3 n\u00f3i kh\u00f4ng?.",
        "Ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng tr\u1ebb:Th\u1ea3 ta ra.Ta kh\u00f4ng nh\u00ecn th\u1ea5y c\u00f4 ta,nh\u01b0ng ta nghe th\u1ea5y v\u00e0i th\u1ee9.",
        "L\u00e3 B\u1ed1:\u0110\u00f3 l\u00e0 g\u00ec?"},
        {"Ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng tr\u1ebb:Ng\u01b0\u1eddi ta n\u00f3i r\u1eb1ng c\u00f3 m\u1ed9t c\u00f4 g\u00e1i v\u00f4 c\u00f9ng xinh \u0111\u1eb9p \u0111ang \u1edf trong V\u01b0\u01a1ng cung nh\u1eefng ng\u00e0y n\u00e0y .",
        "Ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng tr\u1ebb:\u0110\u00f3 c\u00f3 ph\u1ea3i l\u00e0 c\u00f4 n\u01b0\u01a1ng m\u00e0 ng\u01b0\u1eddi \u0111ang t\u00ecm ki\u1ebfm?",
        "L\u00e3 B\u1ed1:V\u01b0\u01a1ng Cung?(Kh\u00f4ng th\u1ec3 n\u00e0o....)",
        "L\u00e3 B\u1ed1:\u0110a t\u1ea1."},
        {"Ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng tr\u1ebb:Th\u1eadt \u0111\u00e1ng s\u1ee3."},
        {"K\u1ebb c\u01b0\u1edbp:Thi\u00ean h\u1ea1 \u0111\u1ed3n r\u1eb1ng hi\u1ec7n \u0111ang c\u00f3 m\u1ed9t c\u00f4 n\u01b0\u01a1ng r\u1ea5t xinh \u0111\u1eb9p \u1edf trong V\u01b0\u01a1ng Cung.L\u00e0m th\u1ebf n\u00e0o ch\u00fang ta c\u00f3 th\u1ec3 c\u01b0\u1edbp c\u00f4 ta?!",
        "L\u00e3 B\u1ed1:Ng\u01b0\u01a1i b\u1ecb \u0111i\u00ean \u01b0?"},
        {"\u0110\u1ed5ng Tr\u00e1c:Tuy\u1ec7t!",
        "\u0110\u1ed5ng Tr\u00e1c:Qu\u00e1 m\u1ea1nh m\u1ebd,\u0110\u00f3 ch\u00ednh l\u00e0 ng\u01b0\u1eddi m\u00e0 ta \u0111ang t\u00ecm ki\u1ebfm."},
        {"L\u00e3 B\u1ed1:Th\u1eadt sao?",
        "\u0110\u1ed5ng Tr\u00e1c:Ng\u01b0\u1eddi huynh \u0111\u1ec7,h\u00e3y \u0111i c\u00f9ng ta t\u1edbi V\u01b0\u01a1ng Cung.Ta s\u1ebd \u0111\u1ec3 ng\u01b0\u01a1i l\u00e0m Trung lang t\u01b0\u1edbng c\u1ee7a ta.",
        "L\u00e3 B\u1ed1:V\u01b0\u01a1ng Cung?",
        "\u0110\u1ed5ng Tr\u00e1c:\u0110\u00fang v\u1eady,Trung lang t\u01b0\u1edbng.",
        "L\u00e3 B\u1ed1:\uff08Nh\u01b0 v\u1eady s\u1ebd thu\u1eadn ti\u1ec7n cho vi\u1ec7c t\u00ecm ki\u1ebfm \u0110i\u00eau Thuy\u1ec1n\uff09Th\u1eadt ch\u1ee9?",
        "\u0110\u1ed5ng Tr\u00e1c:\u0110\u1ed3ng \u00fd ch\u1ee9?",
        "L\u00e3 B\u1ed1:Ta kh\u00f4ng c\u00f3 l\u00fd do g\u00ec \u0111\u1ec3 t\u1eeb ch\u1ed1i."},
        {"K\u1ebb c\u01b0\u1edbp:Kh\u1ed1n ki\u1ebfp,Kh\u00f4ng th\u1ec3 \u0111\u1ec3 h\u1eafn \u0111i!",
        "K\u1ebb c\u01b0\u1edbp:Ng\u01b0\u01a1i \u0111\u00e3 bi\u1ebft qu\u00e1 nhi\u1ec1u.",
        "L\u00e3 B\u1ed1:Oh? L\u1ea1i \u0111\u00e2y."},
        {"L\u00e3 B\u1ed1:To\u00e0n b\u1ed9 l\u1ef1c l\u01b0\u1ee3ng Kh\u0103n V\u00e0ng c\u1ee7a ng\u01b0\u01a1i \u0111\u00e3 b\u1ecb ti\u00eau di\u1ec7t,\u0111\u1ea7u h\u00e0ng \u0111i.",
        "L\u00e3 B\u1ed1:N\u1ebfu ng\u01b0\u01a1i \u0111\u1ea7u h\u00e0ng l\u00fac n\u00e0y,ta s\u1ebd cho ng\u01b0\u01a1i m\u1ed9t con \u0111\u01b0\u1eddng s\u1ed1ng.",
        "T\u01b0\u1edbng:Kh\u1ec9 th\u1eadt.",
        "T\u01b0\u1edbng qu\u00e2n Kh\u0103n V\u00e0ng:Kh\u1ed1n ki\u1ebfp,Tr\u01b0\u01a1ng t\u01b0\u1edbng qu\u00e2n \u0111ang b\u1ecb \u1ed1m.",
        "T\u01b0\u1edbng:Sao kh\u00f4ng ph\u1ea3i l\u00e0 b\u00e2y gi\u1edd."},
        {"L\u00e3 B\u1ed1:HAHAHA!V\u1eabn ch\u01b0a ch\u1ecbu \u0111\u1ea7u h\u00e0ng?",
        "T\u01b0\u1edbng qu\u00e2n:Ch\u1ebft vinh c\u00f2n h\u01a1n s\u1ed1ng nh\u1ee5c.Ch\u00fang ta s\u1ebd chi\u1ebfn \u0111\u1ea5u \u0111\u1ebfn h\u01a1i th\u1edf cu\u1ed1i c\u00f9ng.",
        "T\u01b0\u1edbng qu\u00e2n:Ti\u1ebfn l\u00ean!!!",
        "T\u01b0\u1edbng qu\u00e2n Kh\u0103n V\u00e0ng:Ti\u1ebfn l\u00ean !!!", "L\u00e3 B\u1ed1:H\u1eebm."},
        {"H\u1ee9a Ch\u1eed:Ng\u01b0\u01a1i l\u00e0 L\u00e3 B\u1ed1?",
        "L\u00e3 B\u1ed1:\u0110\u00fang v\u1eady,Ng\u01b0\u01a1i l\u00e0 ai?",
        "H\u1ee9a Ch\u1eed:Ta l\u00e0 Ch\u1ee7 T\u01b0\u1edbng c\u1ee7a qu\u00e2n Kh\u0103n V\u00e0ng H\u1ee9a Ch\u1eed,gi\u1edd ta s\u1ebd ti\u00eau di\u1ec7t ng\u01b0\u01a1i.",
        "L\u00e3 B\u1ed1:HAHAHa,Qu\u00e2n Kh\u0103n V\u00e0ng \u0111\u00e3 b\u1ecb ti\u00eau di\u1ec7t,v\u00e0 kh\u00f4ng ng\u01b0\u01a1i c\u0169ng ph\u1ea3i ngo\u1ea1i l\u1ec7.",
        "L\u00e3 B\u1ed1:\u0110\u01b0\u1ee3c l\u1eafm!Kh\u1ea9u kh\u00ed l\u1edbn \u0111\u1ea5y!\u0110\u1ec3 ta cho ng\u01b0\u01a1i bi\u1ebft.",
        "H\u1ee9a Ch\u1eed:Nh\u1ea3m nh\u00ed."},
        {"L\u00e3 B\u1ed1:Ng\u01b0\u01a1i r\u1ea5t m\u1ea1nh,t\u1ea1i sao kh\u00f4ng gia nh\u1eadp v\u00e0o l\u1ef1c l\u01b0\u1ee3ng c\u1ee7a ta?",
        "H\u1ee9a Ch\u1eed:Ta \u0111\u00e3 thua kh\u00f4ng c\u00f3 ngh\u0129a ta s\u1ebd \u0111i theo ng\u01b0\u01a1i."},
        {"L\u00e3 B\u1ed1:\u0110\u01b0\u1ee3c...Ng\u01b0\u01a1i c\u00f3 th\u1ec3 \u0111i.",
        "H\u1ee9a Ch\u1eed:H\u1eebm,Ng\u01b0\u01a1i s\u1ebd h\u1ed1i ti\u1ebfc v\u1ec1 \u0111i\u1ec1u \u0111\u00f3.",
        "L\u00e3 B\u1ed1:Ha,\u0110\u01b0\u1ee3c.Khi g\u1eb7p l\u1ea1i ng\u01b0\u01a1i ta nh\u1ea5t \u0111\u1ecbnh s\u1ebd ti\u00eau di\u1ec7t ng\u01b0\u01a1i.",
        "H\u1ee9a Ch\u1eed:H\u1eebm."},
        {"L\u00e3 B\u1ed1:H\u1eafn r\u1ea5t m\u1ea1nh nh\u01b0ng l\u1ea1i l\u00e0 m\u1ed9t t\u00ean \u0111\u1ea7n."},
        {"\u0110\u1ed5ng Tr\u00e1c:Ta r\u1ea5t h\u00e0i l\u00f2ng khi con \u0111\u00e3 c\u00f3 th\u1ec3 ti\u00eau di\u1ec7t to\u00e0n b\u1ed9 qu\u00e2n Kh\u0103n V\u00e0ng.",
        "L\u00e3 B\u1ed1:\u0110\u00f3 ch\u00ednh l\u00e0 tr\u00e1ch nhi\u1ec7m c\u1ee7a con."},
        {"\u0110\u1ed5ng Tr\u00e1c:V\u00e0 gi\u1edd,nh\u01b0 ta \u0111\u00e3 h\u1ee9a,con s\u1ebd tr\u1edf n\u00ean v\u00f4 c\u00f9ng gi\u00e0u c\u00f3.",
        "L\u00e3 B\u1ed1:Cha nu\u00f4i,Con c\u00f3 m\u1ed9t th\u1ee9 c\u1ea7n t\u00ecm ki\u1ebfm.Con ph\u1ea3i \u0111i ngay \u0111\u00e2y.",
        "\u0110\u1ed5ng Tr\u00e1c:Oh?C\u00e1i g\u00ec v\u1eady?C\u00f3 l\u1ebd ta s\u1ebd gi\u00fap \u0111\u01b0\u1ee3c con."},
        {"L\u00e3 B\u1ed1:(Ng\u01b0\u1eddi trong m\u1ed9ng c\u1ee7a con bi\u1ebfn m\u1ea5t,Ng\u01b0\u1eddi c\u00f3 th\u1ec3 gi\u00fap con th\u1ebf n\u00e0o \u0111\u00e2y?)",
        "L\u00e3 B\u1ed1:Con c\u1ea7n t\u00ecm m\u1ed9t ng\u01b0\u1eddi.",
        "\u0110\u1ed5ng Tr\u00e1c:\u0110\u01b0\u1ee3c.",
        "L\u00e3 B\u1ed1:N\u1ebfu Ng\u01b0\u1eddi c\u1ea7n s\u1ef1 tr\u1ee3 gi\u00fap t\u1eeb con,h\u00e3y cho ng\u01b0\u1eddi li\u00ean l\u1ea1c v\u00e0 con s\u1ebd quay v\u1ec1.",
        "\u0110\u1ed5ng Tr\u00e1c:Hahaha,T\u1ed1t l\u1eafm."},
        {"K\u1ebb c\u01b0\u1edbp:C\u00e1c huynh \u0111\u1ec7,\u0111\u1ed9t nh\u1eadp th\u00f4i."},
        {"\u0110\u1ed5ng Tr\u00e1c:C\u00f3 tr\u1ed9m.",
        "L\u00e3 B\u1ed1:\u0110\u1ec3 con ti\u00eau di\u1ec7t ch\u00fang.", "\u0110\u1ed5ng Tr\u00e1c:H\u1eebm!",
        "\u0110\u1ed5ng Tr\u00e1c:H\u00e3y c\u1ea9n th\u1eadn.", "L\u00e3 B\u1ed1:V\u00e2ng."},
        {"K\u1ebb c\u01b0\u1edbp:Th\u1eadt sai l\u1ea7m khi ng\u01b0\u01a1i \u0111\u00e3 \u0111\u1ec3 chi\u1ebfn h\u1eefu c\u1ee7a ng\u01b0\u01a1i \u0111i tr\u01b0\u1edbc."},
        {"L\u00e3 B\u1ed1:Th\u1eadt kh\u00f4ng may cho ng\u01b0\u01a1i khi \u0111\u00e3 g\u1eb7p ta.",
        "L\u00e3 B\u1ed1:V\u00e0 vi\u1ec7c l\u00e0m m\u1ed9t t\u00ean c\u01b0\u1edbp c\u0169ng l\u00e0 m\u1ed9t sai l\u1ea7m l\u1edbn c\u1ee7a ng\u01b0\u01a1i.",
        "K\u1ebb c\u01b0\u1edbp:N\u00e0y ch\u00e0ng trai,h\u00e3y \u0111\u1ec3 h\u1eafn cho ta."},
        {"L\u00e3 B\u1ed1:N\u00e0y!\u0110\u00f3 c\u00f3 ph\u1ea3i l\u00e0 t\u00ean th\u1ea5t tr\u1eadn m\u00e0 c\u00e1c ng\u01b0\u01a1i l\u1ea1i b\u1ea7u l\u00e0m ch\u1ee7 so\u00e1i?Ng\u01b0\u1eddi huynh \u0111\u1ec7 ng\u01b0\u01a1i n\u00ean h\u1ea1 b\u1ebf h\u1eafn \u0111i ha ha ha.",
        "Quan V\u0169:H\u1eebm.", "Tr\u01b0\u01a1ng Phi:L\u00e0n n\u00e0y ng\u01b0\u01a1i s\u1ebd ch\u1ebft.",
        "L\u00e3 B\u1ed1:oh,Ta s\u1ee3 qu\u00e1!Ha Ha!Ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng \u0111\u00f3 l\u00e0 ai?.",
        "Tr\u01b0\u01a1ng Phi:\u0110\u00f3 l\u00e0 huynh tr\u01b0\u1edfng ta,L\u01b0u B\u1ecb.",
        "L\u00e3 B\u1ed1:Oh,Ta kh\u00f4ng bi\u1ebft h\u1eafn.", "Quan V\u0169:Ng\u1ea1o m\u1ea1n."},
        {"L\u00e3 B\u1ed1:Ta \u0111\u00e3 l\u00e0m g\u00ec?",
        "L\u01b0u B\u1ecb:\u0110\u1eebng \u0111\u1ec3 h\u1eafn kh\u00edch .",
        "Tr\u01b0\u01a1ng Phi:Huynh tr\u01b0\u1edfng,H\u1eafn l\u00e0 k\u1ebb \u0111\u00e3 ph\u1ec9 b\u00e1ng ch\u00fang ta.",
        "L\u00e3 B\u1ed1:Oh...Huynh tr\u01b0\u1edfng ng\u01b0\u01a1i l\u00e0 con r\u00f9a r\u1ee5t c\u1ed5?",
        "L\u01b0u B\u1ecb:Ai l\u00e0 ng\u01b0\u1eddi huynh tr\u01b0\u1edfng b\u1ea5t t\u00e0i? Ng\u01b0\u01a1i \u0111i\u00ean \u01b0?",
        "Quan V\u0169:Huynh tr\u01b0\u1edfng,k\u00edch \u0111\u1ed9ng l\u00e0 k\u1ebb th\u00f9 c\u1ee7a ch\u00fang ta."},
        {"L\u00e3 B\u1ed1:V\u1eady l\u00e0 3 \u0111\u1ea5u 1?",
        "Tr\u01b0\u01a1ng Phi:C\u00f3 v\u1ea5n \u0111\u1ec1 g\u00ec kh\u00f4ng?",
        "L\u00e3 B\u1ed1:L\u1ea1i \u0111\u00e2y.", "L\u01b0u B\u1ecb:T\u1ef1 ph\u1ee5.",
        "Quan V\u0169:C\u1ea9n th\u1eadn,huynh tr\u01b0\u1edfng.", "Tr\u01b0\u01a1ng Phi:\u0110\u00e2m h\u1eafn."},
        {"Tr\u01b0\u01a1ng Phi:Kh\u1ed1n ki\u1ebfp.", "Quan V\u0169:\u0110\u1ec7 \u1ed5n ch\u1ee9?",
        "L\u01b0u B\u1ecb:H\u1eafn qu\u00e1 m\u1ea1nh ",
        "L\u00e3 B\u1ed1:\u0110\u1eebng lo,Ta kh\u00f4ng d\u00f9ng h\u1ebft s\u1ee9c \u0111\u1ec3 \u0111\u00e2m h\u1eafn..",
        "Tr\u01b0\u01a1ng Phi:C\u00e2m m\u1ed3m.", "L\u01b0u B\u1ecb:D\u1eebng l\u1ea1i.",
        "L\u01b0u B\u1ecb:Ng\u01b0\u01a1i r\u1ea5t m\u1ea1nh,sao kh\u00f4ng gia nh\u1eadp c\u00f9ng ch\u00fang ta?",
        "L\u00e3 B\u1ed1:Qu\u00ean \u0111i\u1ec1u \u0111\u00f3 \u0111i,ta c\u00f3 vi\u1ec7c c\u1ea7n l\u00e0m."},
        {"L\u01b0u B\u1ecb:Hy v\u1ecdng ch\u00fang ta s\u1ebd kh\u00f4ng g\u1eb7p l\u1ea1i."},
        {"\u0110\u1ed5ng Tr\u00e1c:Con \u0111\u00e3 quay l\u1ea1i.",
        "L\u00e3 B\u1ed1:V\u00e2ng,ch\u00fang qu\u00e1 y\u1ebfu!",
        "\u0110\u1ed5ng Tr\u00e1c:Haha,l\u1ea1i \u0111\u00e2y,\u0111\u1ec3 ta gi\u1edbi thi\u1ec7u m\u1ed9t ng\u01b0\u1eddi v\u1edbi con.",
        "\u0110\u1ed5ng Tr\u00e1c:\u0110\u00e2y l\u00e0 V\u01b0\u01a1ng Do\u00e3n.",
        "L\u00e3 B\u1ed1:Xin ch\u00e0o!", "V\u01b0\u01a1ng Do\u00e3n:Ch\u00e0o t\u01b0\u1edbng qu\u00e2n.",
        "L\u00e3 B\u1ed1:N\u1ebfu kh\u00f4ng c\u00f2n vi\u1ec7c g\u00ec kh\u00e1c,Con xin c\u00e1o lui.",
        "\u0110\u1ed5ng Tr\u00e1c:\u0110\u01b0\u1ee3c,Ta c\u00f3 chuy\u1ec7n c\u1ea7n n\u00f3i v\u1edbi V\u01b0\u01a1ng \u0111\u1ea1i nh\u00e2n.",
        "L\u00e3 B\u1ed1:V\u00e2ng,g\u1eb7p l\u1ea1i ng\u01b0\u1eddi sau."},
        {"\u0110\u1ed5ng Tr\u00e1c:V\u01b0\u01a1ng t\u01b0\u1edbng qu\u00e2n,Ng\u01b0\u01a1i c\u00f3 bi\u1ebft ta \u0111\u00e3 mang \u0110i\u00eau Thuy\u1ec1n xinh \u0111\u1eb9p v\u1ec1 c\u00f9ng?",
        "V\u01b0\u01a1ng Do\u00e3n:V\u00e2ng,\u0110\u00f3 c\u00f3 ph\u1ea3i l\u00e0 c\u00f4 g\u00e1i c\u00f3 nhan s\u1eafc \u0111\u01b0\u1ee3c v\u00ed nh\u01b0 b\u1ebf nguy\u1ec7t? Ng\u01b0\u1eddi h\u00e3y cho ph\u00e9p th\u1ea7n nh\u1eadn c\u00f4 \u1ea5y l\u00e0m con nu\u00f4i .",
        "\u0110\u1ed5ng Tr\u00e1c:\u0110\u01b0\u1ee3c,v\u00e0 ta mu\u1ed1n th\u00e0nh th\u00e2n v\u1edbi n\u00e0ng,ng\u01b0\u01a1i h\u00e3y ch\u1ecdn ng\u00e0y cho b\u1ecdn ta!",
        "V\u01b0\u01a1ng Do\u00e3n:(C\u00f3c m\u00e0 \u0111\u00f2i \u0103n th\u1ecbt thi\u00ean nga)V\u00e2ng,ch\u1eafc ch\u1eafn r\u1ed3i.",
        "\u0110\u1ed5ng Tr\u00e1c:\u0110\u01b0\u1ee3c .",
        "V\u01b0\u01a1ng Do\u00e3n:(X\u00e3 t\u1eafc s\u1ebd b\u1ecb ti\u00eau di\u1ec7t v\u00ec h\u1eafn,nh\u01b0ng h\u1eafn kh\u00f3 c\u00f3 th\u1ec3 ti\u00eau di\u1ec7t L\u00e3 B\u1ed1.Ta c\u1ea7n l\u1eadp m\u1ed9t k\u1ebf ho\u1ea1ch .)"},
        {"L\u00e3 B\u1ed1:V\u01b0\u01a1ng \u0111\u1ea1i nh\u00e2n,Ng\u01b0\u1eddi v\u1eeba g\u1ecdi ta?",
        "V\u01b0\u01a1ng Do\u00e3n:Ng\u00e0i \u0111\u00e3 t\u0129nh d\u01b0\u1ee1ng th\u1eadt t\u1ed1t ch\u01b0a ?",
        "L\u00e3 B\u1ed1:Kh\u00e1 \u1ed5n,T\u1ea1i sao ng\u01b0\u1eddi l\u1ea1i g\u1ecdi ta?",
        "V\u01b0\u01a1ng Do\u00e3n:L\u00e3 t\u01b0\u1edbng qu\u00e2n th\u1eadt l\u00e0 m\u1ed9t d\u0169ng t\u01b0\u1edbng c\u00f3 t\u01b0\u1edbng m\u1ea1o phi ph\u00e0m,ta mu\u1ed1n g\u1ea3 con g\u00e1i ta cho ng\u01b0\u1eddi nh\u01b0ng l\u1ea1i b\u1ecb Cha nu\u00f4i ng\u00e0i c\u01b0\u1edbp m\u1ea5t.",
        "L\u00e3 B\u1ed1:Ng\u01b0\u1eddi \u0111\u1eebng b\u1eadn t\u00e2m,ta kh\u00f4ng quan t\u00e2m \u0111\u1ebfn chuy\u1ec7n n\u00e0y.",
        "V\u01b0\u01a1ng Do\u00e3n:Ng\u01b0\u01a1i kh\u00f4ng bi\u1ebft con g\u00e1i ta xinh \u0111\u1eb9p nh\u01b0 H\u1eb1ng Nga,t\u00ean l\u00e0 \u0110i\u00eau Thuy\u1ec1n!",
        "L\u00e3 B\u1ed1:\u0110\u1ee3i \u0111\u00e3,Ng\u01b0\u01a1i v\u1eeba n\u00f3i g\u00ec?",
        "V\u01b0\u01a1ng Do\u00e3n:Xinh \u0111\u1eb9p nh\u01b0 H\u1eb1ng Nga.",
        "L\u00e3 B\u1ed1:Kh\u00f4ng ph\u1ea3i \u0111i\u1ec1u n\u00e0y,\u0111i\u1ec1u kh\u00e1c.",
        "V\u01b0\u01a1ng Do\u00e3n:T\u00ean c\u1ee7a l\u1ec7nh n\u1eef l\u00e0 \u0110i\u00eau Thuy\u1ec1n?",
        "L\u00e3 B\u1ed1:\u0110\u00fang,\u0110i\u00eau Thuy\u1ec1n \u01b0? \u0110i\u00eau Thuy\u1ec1n?",
        "L\u00e3 B\u1ed1:Ah!!!!!!!Th\u1ea7n linh ph\u00f9 h\u1ed9,ta \u0111\u00e3 t\u00ecm th\u1ea5y n\u00e0ng.",
        "V\u01b0\u01a1ng Do\u00e3n:C\u00e1i g\u00ec? Ng\u01b0\u1eddi bi\u1ebft con g\u00e1i nu\u00f4i c\u1ee7a ta?",
        "L\u00e3 B\u1ed1:Ch\u00fang ta \u0111\u00e3 l\u1edbn l\u00ean c\u00f9ng nhau.",
        "V\u01b0\u01a1ng Do\u00e3n:Nh\u01b0ng \u0110\u1ed5ng Tr\u00e1c mu\u1ed1n th\u00e0nh th\u00e2n v\u1edbi con b\u00e9.",
        "L\u00e3 B\u1ed1:Kh\u00f4ng \u0111\u1eddi n\u00e0o,n\u00e0ng l\u00e0 c\u1ee7a ta."},
        {"V\u01b0\u01a1ng Do\u00e3n:Haha,\u0110\u00fang l\u00e0 \u00f4ng tr\u1eddi ph\u00f9 h\u1ed9."},
        {"L\u00e3 B\u1ed1:\u0110i ra.",
        "K\u1ebb h\u1ea7u:\u0110\u1ed5ng Gia \u0111ang ngh\u1ec9,Ng\u00e0i kh\u00f4ng cho ph\u00e9p ai l\u00e0m phi\u1ec1n.",
        "L\u00e3 B\u1ed1:V\u1edb v\u1ea9n,ng\u01b0\u01a1i kh\u00f4ng bi\u1ebft ta l\u00e0 ngh\u0129a t\u1eed c\u1ee7a \u0110\u1ea1i nh\u00e2n hay sao?Ta c\u00f3 th\u1ec3 g\u1eb7p ngh\u0129a ph\u1ee5 b\u1ea5t c\u1ee9 khi n\u00e0o ta mu\u1ed1n.Gi\u1edd ai mu\u1ed1n ng\u0103n c\u1ea3n ta n\u00e0o?",
        "K\u1ebb h\u1ea7u:T\u01b0\u1edbng qu\u00e2n,Ch\u00fang t\u00f4i ch\u1ec9 mu\u1ed1n gi\u1eef m\u1ea1ng m\u00ecnh.",
        "L\u00e3 B\u1ed1:C\u00fat ra ngay!", "K\u1ebb h\u1ea7u:\u0110\u1eebng \u00e9p ti\u1ec3u nh\u00e2n.",
        "L\u00e3 B\u1ed1:Ng\u01b0\u01a1i \u0111ang \u0111\u00f9a v\u1edbi l\u1eeda \u0111\u1ea5y!",
        "K\u1ebb h\u1ea7u:H\u00e3y ng\u0103n c\u1ea3n t\u01b0\u1edbng qu\u00e2n."},
        {"\u0110\u1ed5ng Tr\u00e1c:\u0110i\u00eau Thuy\u1ec1n,n\u00e0ng c\u00f3 mu\u1ed1n th\u00e0nh th\u00e2n v\u1edbi ta?",
        "\u0110i\u00eau Thuy\u1ec1n:.....Thi\u1ebfp...",
        "\u0110\u1ed5ng Tr\u00e1c:C\u00e1i g\u00ec? N\u00e0ng kh\u00f4ng \u01b0ng thu\u1eadn?",
        "\u0110i\u00eau Thuy\u1ec1n:Kh\u00f4ng,Ng\u01b0\u1eddi \u0111\u00e3 c\u1ee9u v\u00e0 tr\u1ecb th\u01b0\u01a1ng cho thi\u1ebfp khi thi\u1ebfp b\u1ecb m\u1ea5t \u0111i k\u00fd \u1ee9c..",
        "\u0110\u1ed5ng Tr\u00e1c:V\u1eady th\u00ec t\u1ea1i sao?",
        "\u0110i\u00eau Thuy\u1ec1n:Nh\u01b0ng gi\u1edd ta \u0111\u00e3 nh\u1edb ra r\u1eb1ng c\u00f3 m\u1ed9t ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng r\u1ea5t quan tr\u1ecdng \u0111ang \u0111\u1ee3i ta.",
        "\u0110\u1ed5ng Tr\u00e1c:\u0110\u00f3 l\u00e0 ai?!"}, {"L\u00e3 B\u1ed1:Cha nu\u00f4i."},
        {"L\u00e3 B\u1ed1:Ah,\u0110i\u00eau Thuy\u1ec1n."},
        {"\u0110i\u00eau Thuy\u1ec1n:Ng\u01b0\u01a1i l\u00e0\u2026.", "L\u00e3 B\u1ed1:L\u00e0 ta \u0111\u00e2y.",
        "\u0110i\u00eau Thuy\u1ec1n:L\u00e3 B\u1ed1,oh,l\u00e0 ch\u00e0ng \u01b0.",
        "L\u00e3 B\u1ed1:Mu\u1ed9i mu\u1ed9i,Ta r\u1ea5t nh\u1edb n\u00e0ng.",
        "\u0110\u1ed5ng Tr\u00e1c:\u0110\u1ee3i \u0111\u00e3,\u0110i\u00eau Thuy\u1ec1n,N\u00e0ng bi\u1ebft ngh\u0129a t\u1eed c\u1ee7a ta \u01b0?",
        "\u0110i\u00eau Thuy\u1ec1n:\u0110\u00fang v\u1eady.",
        "\u0110\u1ed5ng Tr\u00e1c:Sao c\u00f3 th\u1ec3 nh\u01b0 th\u1ebf.",
        "\u0110\u1ed5ng Tr\u00e1c:H\u1eebm,Ta kh\u00f4ng quan t\u00e2m l\u00e0 ai,nh\u01b0ng kh\u00f4ng ai c\u00f3 th\u1ec3 ng\u0103n c\u1ea3n ta v\u00e0 \u0110i\u00eau Thuy\u1ec1n.Ta s\u1ebd gi\u1ebft h\u1eafn.",
        "L\u00e3 B\u1ed1:Ta y\u00eau \u0110i\u00eau Thuy\u1ec1n v\u00e0 n\u00e0ng c\u0169ng y\u00eau ta.",
        "L\u00e3 B\u1ed1:\u0110\u00f3 l\u00e0 t\u00ecnh y\u00eau,l\u00e0 \u0111\u1ecbnh m\u1ec7nh c\u1ee7a ch\u00fang ta.",
        "\u0110\u1ed5ng Tr\u00e1c:N\u1ebfu ng\u01b0\u01a1i c\u00f3 th\u1ec3 \u0111\u00e1nh b\u1ea1i ta,ng\u01b0\u01a1i c\u00f3 th\u1ec3 c\u00f3 n\u00e0ng.",
        "L\u00e3 B\u1ed1:\u0110\u01b0\u1ee3c ,l\u1ea1i \u0111\u00e2y."},
        {"L\u00e3 B\u1ed1:Chi\u00eau \u0111\u1ea7u ti\u00ean ta b\u1ecf qua v\u00ec ng\u01b0\u01a1i \u0111\u00e3 tr\u1ecdng d\u1ee5ng ta."},
        {"L\u00e3 B\u1ed1:Chi\u00eau th\u1ee9 hai ta b\u1ecf qua v\u00ec ng\u01b0\u01a1i \u0111\u00e3 \u0111\u1ed1i x\u1eed v\u1edbi ta nh\u01b0 con."},
        {"L\u00e3 B\u1ed1:Chi\u00eau th\u1ee9 ba ta b\u1ecf qua v\u00ec ng\u01b0\u01a1i \u0111\u00e3 gi\u00fap ta t\u00ecm th\u1ea5y \u0110i\u00eau Thuy\u1ec1n.",
        "\u0110\u1ed5ng Tr\u00e1c:Ta kh\u00f4ng c\u1ea7n.", "L\u00e3 B\u1ed1:B\u1eaft \u0111\u1ea7u n\u00e0o."},
        {"L\u00e3 B\u1ed1:Mu\u1ed9i mu\u1ed9i.",
        "L\u00e3 B\u1ed1:\u0110\u00e3 \u0111\u1ec3 n\u00e0ng ph\u1ea3i ch\u1ecbu \u0111\u1ef1ng nhi\u1ec1u gian kh\u1ed5 r\u1ed3i."},
        {"\u0110i\u00eau Thuy\u1ec1n:Ch\u00e0ng kh\u00f4ng qu\u00ean \u01b0? Ng\u01b0\u1eddi \u0111\u00e3 \u0111i \u0111\u00e2u? Ng\u01b0\u1eddi \u0111\u00e3 kh\u00f4ng t\u00ecm th\u1ea5y t\u00ecnh y\u00eau c\u1ee7a m\u00ecnh?.",
        "L\u00e3 B\u1ed1:.....", "\u0110i\u00eau Thuy\u1ec1n:N\u00f3i v\u1edbi ta.",
        "\u0110i\u00eau Thuy\u1ec1n:!@#\uffe5%\u2026\u2026&"}

    };

    /**
     * Returns the description lines of a quest.
     * @param index position of the quest in the array
     * @return the quest description
     */
    static String[] getQuestInfo(int index) {
        // Looks up the group at index, then takes part 1 of it. For example, getQuestInfo(0)
        // yields quests[0][1], a one-element array whose element 0 is the text. An index of 7 or
        // more, or any negative index, throws ArrayIndexOutOfBoundsException at the first
        // subscript. The returned array is the stored one, not a copy, so writing into it changes
        // the text seen by later callers.
        return quests[index][1];
    }

    /**
     * Returns the title lines of a quest.
     * @param index position of the quest in the array
     * @return title of the quest
     */
    static String[] getQuestTitle(int index) {
        // Same lookup as getQuestInfo, except that it takes part 0 of the group. For example,
        // getQuestTitle(2) returns quests[2][0], and its element 0 is the title string. It shares
        // the same bounds: indices 0 to 6 succeed, and anything else throws
        // ArrayIndexOutOfBoundsException. The result is the stored row itself, so callers should
        // treat it as read-only to leave the table unchanged for everyone else.
        return quests[index][0];
    }

    /**
     * Returns one row of the private tutorials table by position. Valid positions run from 0 to
     * 45, and anything outside that range throws ArrayIndexOutOfBoundsException. The row may hold
     * more than one line; getTutorial(8) returns a two-element array, while the other rows have
     * one element. Because the table is private, this method is the only way for other classes to
     * read it.
     */
    static String[] getTutorial(int index) {
        // Hands back the stored inner array directly, with no copy. Any element a caller
        // overwrites stays changed for every later call with the same index.
        return tutorials[index];
    }
}
