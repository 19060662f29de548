package org.nortavo.livewallpapertulips.common;

public final class R {
    public static final class array {
        public static final int bridge_names=0x7f060000;
        public static final int bridge_values=0x7f060001;
        public static final int gates_names=0x7f060002;
        public static final int gates_values=0x7f060003;
        public static final int floating_names=0x7f060004;
        public static final int floating_values=0x7f060005;
        public static final int flying_names=0x7f060006;
        public static final int flying_values=0x7f060007;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int facebook=0x7f020000;        
		public static final int googleplus=0x7f020001;        
		public static final int ic_launcher=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int tn=0x7f020004;
        public static final int twitter=0x7f020005;
    }
    public static final class id {
        public static final int about_content=0x7f070000;
        public static final int btnFullVersion=0x7f070002;
        public static final int btnWebSite=0x7f070001;
        public static final int imgFacebook=0x7f070003;
        public static final int imgPlus=0x7f070005;
        public static final int imgTwitter=0x7f070004;
    }
    public static final class layout {
        public static final int main=0x7f030001;
        public static final int about=0x7f030000;
    }
    public static final class string {
        public static final int about_title=0x7f050001;
        public static final int about_value=0x7f050002;
		public static final int app_name=0x7f050000;
        public static final int category_customization=0x7f05000d;
        public static final int category_info=0x7f05000c;
        public static final int description=0x7f05000b;
        public static final int full_version=0x7f050004;
		public static final int select_wallpaper=0x7f05000a;
        public static final int setting_autorotate=0x7f05000e;
        public static final int setting_autorotate_description=0x7f05000f;
        public static final int setting_boats=0x7f050014;
        public static final int setting_boats_description=0x7f050015;
        public static final int setting_bridge_type=0x7f050010;
        public static final int setting_bridge_type_description=0x7f050011;
        public static final int setting_floating_type=0x7f050018;
        public static final int setting_floating_type_description=0x7f050019;
        public static final int setting_flying_type=0x7f05001a;
        public static final int setting_flying_type_description=0x7f05001b;
        public static final int setting_gates_type=0x7f050012;
        public static final int setting_gates_type_description=0x7f050013;
        public static final int setting_share=0x7f050006;
        public static final int setting_share_description=0x7f050007;
        public static final int setting_vignette=0x7f050016;
        public static final int setting_vignette_description=0x7f050017;
        public static final int share_subject=0x7f050008;
        public static final int share_text=0x7f050009;
        public static final int site_url=0x7f050005;
        public static final int web_site=0x7f050003;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
        public static final int wallpaper=0x7f040001;
    }
}
