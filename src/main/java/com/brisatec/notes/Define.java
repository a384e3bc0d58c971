/*
 * Holds app-wide constants: request and result codes passed between screens, preference names and
 * keys, the folder-name separator, font-size and theme ids with their sp sizes, and length limits.
 * addRefreshData is shared mutable state that Contents sets to 1 after a save.
 */
package com.brisatec.notes;

public class Define {
    static int addRefreshData;

    static final String PACKAGE_NAME = "com.brisatec.notes";


    static final int RECORD_AUDIO_REQUEST_CODE = 101; //음성인식 권한 요청
    static final int PERMISSION_REQUEST_CODE = 100;

    static final int BACKUP_CHANGED = 150; //백업 & 복원
    static final int SETTING_THEME_CHANGED = 11;    // 테마를 변경했을시

    static final int VIEW_MEMO = 1;
    static final int ADD_MEMO = 2;
    static final int SETTING = 3;
    static final int CONTENTS = 4;
    static final int FOLDER = 5;
    static final int BACKUP = 6;
    static final int REQUEST_SETTING = 40;
    static final int SETTING_REFRESH = 41;



    static final int RESTORE_REQUEST_CODE = 102; //복원 부분
    static final String BACKUP_DIR = "brisatecNotes";                 //백업 파일 디렉토리
    /**
     * Folder names are stored joined by this string. A split on it turns "Work,;'Home" into "Work"
     * and "Home", so folder names may not contain it.
     */
    static final String SPLIT_WORD = ",;'";         //각 폴더명 끝에 붙어있는 스플릿 단어

    static final String SPF_NAME = "brisatec_notes";           //SharedPreferences 이름
    public final static String SHAREDPRE = "first_exec";

    static final String DEFAULT_FOLDER = "default_folder";
    static final int SETTING_FOLDER_NAME_CHANGED = 15;

    static final int FONTSIZE_CHANGED = 63;
    static final int DELETE_CHANGED = 12;
    static final int ADD_CONTENT = 14;

    static final int SETTING_VOICE_CHANGED = 13;
    static final int VOICE_ON = 32;
    static final int VOICE_OFF = 33;
    static final int FOLDER_ADD = 10;
    static final int FOLDER_MODIFY = 11;
    static final int FOLDER_NAME_SHOW = 34;
    static final int FOLDER_NAME_HIDDEN = 35;
    //폰트 크기
    static final int FONTSIZE_SMALL = 70;
    /**
     * These ids are what is stored under "fontSize". Contents.init maps SMALL to 11 sp, NORMAL to
     * 13 sp and LARGE to 17 sp.
     */
    static final int FONTSIZE_NORMAL = 71;
    static final int FONTSIZE_LARGE = 72;
    static final int FONTSIZE_MOST_LARGE = 73;
    //폰트 크기 sp
    static final int FONTSIZE_SMALL_SP = 11;
    static final int FONTSIZE_NORMAL_SP = 13;
    static final int FONTSIZE_LARGE_SP = 17;
    static final int FONTSIZE_MOST_LARGE_SP = 17;
    //테마
    static final int THEME1 = 51;
    static final int THEME2 = 52;
    static final int THEME3 = 53;
    static final int THEME4 = 54;
    static final int THEME5 = 55;
    static final int THEME_DARK = 56;   //다크모드
    /**
     * THEME_DEFAULT is the value read when no theme was saved. THEME1 to THEME5 and THEME_DARK
     * each select a toolbar colour in Contents.init.
     */
    static final int THEME_DEFAULT = 59;
    //메모 관련 변수
    static final int PREVIEW_MAX_LEN = 30;  //리스트, 그리드뷰에서 제목과 내용 미리보기 최대 글자 수

    public static String SPF_DATE_FORMAT_KEY = "dateFormat";
    public static String SPF_DARK_MODE_KEY = "dark_mode";
    public static String SPF_VIEW_MODE_KEY = "view_mode"; // 리스트 / 그리드 보기
    public static final String DBNAME = "notes";
    public static int DATE_FORMAT1 = 201;
    public static int DATE_FORMAT2 = 202;
    public static int DATE_FORMAT3 = 203;

    public static int MODE_LIST = 300;
    public static int MODE_GRID = 301;

    static final int TITLE_MAX_LEN = 20;




}
