/* page script from the stand-in server */
document.documentElement.setAttribute("data-full", "1");
